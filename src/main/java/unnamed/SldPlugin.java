package unnamed;

/**
 * The SLD files that the {@link CadExchangePlugin} reads.
 */
public class SldPlugin extends CadReaderPlugin {
	public SldPlugin() {
		// Accepts just the extensions that the exchange plugin lists for SLD.
		super(CadExchangePlugin.sldExtensions);
	}
}
