package unnamed;

/**
 * The STL files that the {@link CadExchangePlugin} reads.
 */
public class StlPlugin extends CadReaderPlugin {
	/**
	 * The extensions come from CadExchangePlugin, so that list is where they change.
	 */
	public StlPlugin() {
		super(CadExchangePlugin.stlExtensions);
	}
}
