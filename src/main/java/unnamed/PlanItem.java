package unnamed;

/** An item of a plan: the object that it stands for, and whether it is checked for clashes. */
public class PlanItem {
	private static int[] guard;

	private final Action2 node;
	private ItemMode mode = ItemMode.DEFAULT;

	public PlanItem(Action2 node) {
		this.node = node;
	}

	public static int[] getGuard() {
		return guard;
	}

	public Action2 getNode() {
		return node;
	}

	public ItemMode getMode() {
		return mode;
	}

	/** Switches the clash check of the item on or off. */
	public void toggleClash() {
		// Only two states: CLASH goes to DEFAULT, any other mode goes to CLASH.
		mode = mode == ItemMode.CLASH ? ItemMode.DEFAULT : ItemMode.CLASH;
	}

	/** @return the item's object's property of the given name, or {@code null} without an object */
	public Object getProperty(String name, String... args) {
		return node != null ? node.getProperty(name) : null;
	}
}
