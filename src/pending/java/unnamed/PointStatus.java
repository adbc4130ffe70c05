package unnamed;

/**
 * What a point of a cloud is: a measured point, a cleaned or foreign one, or none.
 */
public enum PointStatus {
	STANDARD,
	CLEANED,
	FOREIGN,
	PSEUDO,
	SKIM,
	NOPOINT
}
