package unnamed;

/**
 * What a point of a cloud is: a measured point, a cleaned or foreign one, or none.
 */
public enum PointStatus {
	/**
	 * CLEANED, PSEUDO, SKIM and NOPOINT fail the pickable filter below.
	 */
	STANDARD,
	CLEANED,
	FOREIGN,
	PSEUDO,
	SKIM,
	NOPOINT;

	/** The points that can be picked in a view: the measured ones, of this scan or of another. */
	public static final Allocator pickableFilterPointQuality = status -> status == STANDARD || status == FOREIGN;
}
