package unnamed;

/**
 * The IFC files that the {@link CadExchangePlugin} reads.
 */
public class IfcPlugin extends CadReaderPlugin {
	public IfcPlugin() {
		// Uses the extension list of CadExchangePlugin, so this plugin reads the IFC files that
		// list names.
		super(CadExchangePlugin.ifcExtensions);
	}
}
