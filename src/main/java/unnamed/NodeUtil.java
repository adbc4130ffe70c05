package unnamed;

import org.jogamp.java3d.SceneGraphObject;

/**
 * Helpers for Java 3D scene graph nodes.
 */
public final class NodeUtil {

	private NodeUtil() {
	}

	/** Names the node, so that it can be found when the scene graph is dumped or searched. */
	public static void setName(SceneGraphObject node, String name) {
		// This only labels the object; it changes nothing that is drawn.
		node.setName(name);
	}
}
