package unnamed;

/**
 * A scene element that stands for a whole group of items.
 */
public interface GroupNode {

	ItemGroup2 getGroup();

	Element3 getParent();
}
