/*
 * Wraps one Attributes2 configuration so listeners can read it through getConfig.
 */
package unnamed;

public class ConfigEvent
{
	private Attributes2 config = null;

	public ConfigEvent(Attributes2 config) {
		this.config = config;
	}

	public Attributes2 getConfig() {
		return this.config;
	}
}
