package geometry;

/**
 * A corner of an outline or a mesh in 3D space.
 */
public class Vertex extends Point3f {

	/**
	 * A fixed value, so serialized vertices do not rest on a computed one.
	 */
	private static final long serialVersionUID = 1L;

	public Vertex() {
		super();
	}

	public Vertex(float x, float y, float z) {
		super(x, y, z);
	}
}
