package unnamed;

/**
 * The COLLADA files that the {@link CadExchangePlugin} reads.
 */
public class ColladaPlugin extends CadReaderPlugin {
	public ColladaPlugin() {
		// Takes its extensions from CadExchangePlugin, so both read the same files.
		super(CadExchangePlugin.colladaExtensions);
	}
}
