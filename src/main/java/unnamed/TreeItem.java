package unnamed;

/**
 * An item of a pack's tree: the root, or an image that the pack holds.
 */
public abstract class TreeItem {

	private final String name;

	protected TreeItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// A tree shows an item by its toString, which is its name.
		return name;
	}
}
