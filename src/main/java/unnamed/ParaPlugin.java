package unnamed;

/**
 * The PARA files that the {@link CadExchangePlugin} reads.
 */
public class ParaPlugin extends CadReaderPlugin {
	/**
	 * Handles the files whose extensions CadExchangePlugin lists in paraExtensions.
	 */
	public ParaPlugin() {
		super(CadExchangePlugin.paraExtensions);
	}
}
