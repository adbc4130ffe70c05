package unnamed;

/**
 * The DXF files that the {@link CadExchangePlugin} reads.
 */
public class DxfPlugin extends CadReaderPlugin {
	/**
	 * Takes only the extensions that CadExchangePlugin lists for DXF.
	 */
	public DxfPlugin() {
		super(CadExchangePlugin.dxfExtensions);
	}
}
