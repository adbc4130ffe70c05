package unnamed;

import org.jogamp.java3d.Node;

/**
 * Something in a scene that shows itself as a Java 3D node: it makes the node and brings it up to date.
 */
public interface NodeComponent<T extends Node> {

	Class<? extends Node> getNodeClass();

	T createNode();

	void updateNode(T target);
}
