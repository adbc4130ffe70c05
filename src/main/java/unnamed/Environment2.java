package unnamed;

import java.util.Arrays;

/**
 * A cylinder fitted to surface points, with the parameters laid out as {@link Fitter} writes them; the class also
 * hands out the shared guard state of {@link Guard}.
 */
public class Environment2 extends FitBase {

	private static Entry[] entries;

	public Environment2(double[] parameters, double error) {
		super(parameters, error);
	}

	public static Guard[] guards() {
		// Both accessors give the same Guard.current() result.
		return Guard.current();
	}

	public static Guard[] getGuards() {
		return Guard.current();
	}

	/** @return the shared entry state: null in a normal run */
	public static Entry[] getEntries() {
		return entries;
	}

	@Override
	public String toString() {
		// Writes the parameters in array order, then the error; for example "[1.0, 2.0] error
		// 0.5".
		return Arrays.toString(parameters) + " error " + error;
	}
}
