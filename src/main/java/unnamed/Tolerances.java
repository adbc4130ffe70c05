package unnamed;

/**
 * Compares sizes within a tolerance.
 */
public final class Tolerances {

	private Tolerances() {
	}

	/**
	 * Whether a {@code width} by {@code height} rectangle has the sides {@code first} and {@code second}, in either
	 * order, each within {@code epsilon}.
	 */
	public static boolean matches(double width, double height, double first, double second, double epsilon) {
		// Checks both orientations, so a 20 by 10 rectangle matches sides 10 and 20.
		return (Math.abs(width - first) <= epsilon && Math.abs(height - second) <= epsilon)
				|| (Math.abs(width - second) <= epsilon && Math.abs(height - first) <= epsilon);
	}
}
