package unnamed;

/**
 * The FBX files that the {@link CadExchangePlugin} reads.
 */
public class FbxPlugin extends CadReaderPlugin {
	public FbxPlugin() {
		// Only the FBX extension list is passed; everything else is inherited.
		super(CadExchangePlugin.fbxExtensions);
	}
}
