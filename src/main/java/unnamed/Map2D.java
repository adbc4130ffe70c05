package unnamed;

/**
 * A two-dimensional view (a point of view panel) that can be aligned to a picked object.
 */
public interface Map2D {

	/**
	 * Whether the view can be drawn and aligned yet.
	 */
	boolean isReady();

	/** Aligns the view to the given object; @return {@code true} on success */
	boolean alignTo(Object object);
}
