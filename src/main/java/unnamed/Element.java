package unnamed;

/**
 * An element of a scene that an import hands on to the application, known by its name, which the application
 * selects or updates once the import is done. The static guard state is the one that some classes test before they
 * take their usual path; it stays null in a normal run.
 */
public class Element {
	private static Element[] state;

	private final String name;
	private boolean selected;
	/**
	 * A new element is shown and not selected.
	 */
	private boolean visible = true;

	public Element(String name) {
		this.name = name;
	}

	/**
	 * Installs table as the guard state and returns the one it replaced, so a caller can put that
	 * back; null clears the state.
	 */
	public static Element[] process(Element[] table) {
		Element[] previous = state;
		state = table;
		return previous;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Sets whether the element is selected and whether it is shown. */
	public void update(boolean selected, boolean visible) {
		this.selected = selected;
		this.visible = visible;
	}
}
