package unnamed;

/**
 * The result of fitting a surface to sampled points: its parameters and how far the points lie from it.
 */
public abstract class FitBase {

	protected final double[] parameters;
	protected final double error;

	protected FitBase(double[] parameters, double error) {
		// The array is kept and returned as given, so every holder shares it.
		this.parameters = parameters;
		this.error = error;
	}

	/** @return the root mean square distance of the points from the surface */
	public double getError() {
		return error;
	}

	public double[] getParameters() {
		return parameters;
	}
}
