package unnamed;

/**
 * A scene element that stands for a whole group of items.
 */
public interface GroupNode {

	/**
	 * The group of items that this node stands for.
	 */
	ItemGroup2 getGroup();

	Element3 getParent();

	/** @return the group whose cameras see the node from inside it */
	ItemGroup2 getScope();
}
