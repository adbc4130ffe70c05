package geometry;

/**
 * The position of an imported record.
 */
public class IssValue extends Point32 {

	private static final long serialVersionUID = 1L;

	/**
	 * Coordinates are kept as doubles, as read for the record.
	 */
	public IssValue(double x, double y, double z) {
		super(x, y, z);
	}
}
