package unnamed;

/**
 * A point candidate whose values are filled in by the one that finds it, such as the pixel
 * iterator of a camera's images.
 */
public interface MutableCandidate extends Candidate {
	/** Sets the encoded normal of the point; 0 for none. */
	void setNormal(int normal);

	/** Sets the light value of the point and the index of the light map that it comes from. */
	void setLight(long light, int source);

	/** Sets the values that the point carries besides its colour, one a light map; empty for none. */
	void setValues(long[] values);

	/** Sets the direction of the point, its colour (ARGB), its channel and its status. */
	void set(float x, float y, float z, int color, int channel, PointStatus status);
}
