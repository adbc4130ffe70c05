package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/**
 * Fits cylinders to surface points. The parameters of a fit are: the axis direction (0 to 2), the radius (3) and the
 * thickness (4), i.e. how far the distances of the points from the axis spread.
 */
public final class Fitter {

	private Fitter() {
	}

	/**
	 * Fits a cylinder around the axis from start to end. With a fixed radius the given radius is kept, else the mean
	 * distance of the points from the axis is taken.
	 *
	 * @return the fit, or null when there are no points or start and end are the same
	 */
	public static Environment2 fit(Point32 start, Point32 end, double radius, List<SurfacePoint> samples,
			boolean fixedRadius) {
		Vector3 axis = new Vector3();
		axis.sub(end, start);
		// A zero-length axis has no direction to normalize. Like an empty sample list, it gives
		// null instead of a division by zero.
		if (samples == null || samples.isEmpty() || axis.lengthSquared() == 0.0) {
			return null;
		}
		axis.normalize();
		double[] distances = new double[samples.size()];
		double sum = 0.0;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		Vector3 offset = new Vector3();
		for (int i = 0; i < distances.length; i++) {
			offset.sub(samples.get(i).getPosition(), start);
			double along = offset.dot(axis);
			// This is Pythagoras: squared offset minus squared projection. The max absorbs a small
			// negative from rounding. Example: offset (3,4,0) on axis (1,0,0) gives along 3 and
			// distance 4. The axis acts as an infinite line, so points beyond its ends count too.
			distances[i] = Math.sqrt(Math.max(0.0, offset.lengthSquared() - along * along));
			sum += distances[i];
			min = Math.min(min, distances[i]);
			max = Math.max(max, distances[i]);
		}
		// With a fixed radius, the error measures the spread around that radius, not around the
		// mean.
		double fitted = fixedRadius ? radius : sum / distances.length;
		double squares = 0.0;
		for (double distance : distances) {
			squares += (distance - fitted) * (distance - fitted);
		}
		// The thickness is max minus min. The error is the root mean square of distance minus
		// radius.
		return new Environment2(new double[] { axis.x, axis.y, axis.z, fitted, max - min },
				Math.sqrt(squares / distances.length));
	}

	/** @return the axis direction of a fit's parameters */
	public static Vector3 axisOf(double[] parameters) {
		// This needs at least three values. The axis is of unit length only when it comes from
		// fit.
		return new Vector3(parameters[0], parameters[1], parameters[2]);
	}
}
