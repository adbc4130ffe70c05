package unnamed;

/**
 * A named piece of a tree node that is kept apart from its children, with its own settings.
 */
public class Fragment {

	private final String name;

	/**
	 * Public and final: the settings object given is shared, not copied.
	 */
	public final Settings settings;

	public Fragment(String name, Settings settings) {
		this.name = name;
		this.settings = settings;
	}

	public String getName() {
		return name;
	}
}
