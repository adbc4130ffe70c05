package unnamed;

import java.util.Objects;

/**
 * A closed range of values, from a minimum to a maximum. As a request for a finer chunk it
 * runs from the resolution that is at hand to the one that is wanted.
 */
public class Request {
	private final double min;
	private final double max;

	public Request(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public Request(Request other) {
		this(other.min, other.max);
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/** @return whether the value lies in the range */
	public boolean accepts(double value) {
		// Both ends are included: for [1, 2], both 1 and 2 are accepted.
		return value >= min && value <= max;
	}

	/** @return the resolution that is at hand */
	public double getResolution() {
		return min;
	}

	/** @return the resolution that is wanted */
	public double getTargetResolution() {
		return max;
	}

	@Override
	public boolean equals(Object other) {
		// Double.compare treats NaN as equal to NaN and 0.0 as differing from -0.0, which agrees
		// with the boxed hashing in hashCode.
		return other instanceof Request && Double.compare(min, ((Request) other).min) == 0
				&& Double.compare(max, ((Request) other).max) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(min, max);
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
