package unnamed;

/**
 * The STEP files that the {@link CadExchangePlugin} reads.
 */
public class StepPlugin extends CadReaderPlugin {
	/**
	 * The extensions come from CadExchangePlugin, so that list is where they change.
	 */
	public StepPlugin() {
		super(CadExchangePlugin.stepExtensions);
	}
}
