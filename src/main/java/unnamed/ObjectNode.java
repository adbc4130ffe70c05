package unnamed;

/**
 * A node of the scene that shows an object of a project.
 */
public class ObjectNode {
	/**
	 * Set once at construction; the node never shows another object.
	 */
	private final Object3D object;

	public ObjectNode(Object3D object) {
		this.object = object;
	}

	/** @return the object that the node shows */
	public Object3D aw() {
		return object;
	}
}
