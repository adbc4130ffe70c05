package unnamed;

/**
 * Owner of the item actions that a node's menu offers.
 */
public interface ItemActionFactory {
}
