package unnamed;

/**
 * The VRML files that the {@link CadExchangePlugin} reads.
 */
public class VrmlPlugin extends CadReaderPlugin {
	public VrmlPlugin() {
		// Reads the VRML extensions that CadExchangePlugin lists.
		super(CadExchangePlugin.vrmlExtensions);
	}
}
