package unnamed;

/**
 * Chooses the points of a cloud by their status, as when points are drawn, picked or encoded.
 */
public interface Allocator {

	/**
	 * True where points of this status are taken, false where they are skipped.
	 */
	boolean accept(PointStatus status);
}
