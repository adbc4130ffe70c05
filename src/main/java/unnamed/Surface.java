package unnamed;

/**
 * A surface that points are measured against.
 */
public abstract class Surface {

	/** Whether the surface is well defined: it has an area. */
	public abstract boolean isValid();

	/** The distance of the point from the surface. */
	public abstract double evaluate(double x, double y, double z);
}
