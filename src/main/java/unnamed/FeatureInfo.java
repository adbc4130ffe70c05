package unnamed;

/**
 * A feature of a server licence: its name, whether the licence grants it, and the data that it carries.
 */
public class FeatureInfo {

	private final String name;
	private final boolean enabled;
	private final String data;

	/**
	 * All fields are final and set once here; data may be null and is kept as given.
	 */
	public FeatureInfo(String name, boolean enabled, String data) {
		this.name = name;
		this.enabled = enabled;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getData() {
		return data;
	}
}
