package unnamed;

/**
 * A {@link MediaItem} attached to a node of the site structure.
 */
public interface MediaEntry extends MediaItem {

	NodeCommands getNode();
}
