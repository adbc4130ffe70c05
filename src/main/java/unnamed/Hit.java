package unnamed;

/**
 * A point found on a shape, by a ray or by sampling its surface: its position, its packed RGB colour and its
 * encoded normal.
 */
public abstract class Hit {

	private float x;
	private float y;
	private float z;
	private int color;
	private int normal;

	/**
	 * The normal is kept as it was; only setNormal changes it.
	 */
	public void setPoint(float x, float y, float z, int color) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.color = color;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	/** The colour as packed RGB, as {@link java.awt.Color#getRGB()} gives it. */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Sets the normal, encoded as {@link Sampler#encodeNormal} does. */
	public void setNormal(int normal) {
		this.normal = normal;
	}
}
