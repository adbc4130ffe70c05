package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values from a minimum to a maximum in fixed steps; its integer positions count the steps.
 */
public class DoubleSlider extends JSlider {
	private static final long serialVersionUID = 1L;

	private final double minimum;
	private final double step;

	public DoubleSlider(double minimum, double maximum, double step) {
		// Positions run from 0 to round((maximum - minimum) / step), e.g. 0 to 1 by 0.1 gives
		// 0..10. step must not be 0.
		super(0, (int) Math.round((maximum - minimum) / step));
		this.minimum = minimum;
		this.step = step;
		// Major ticks at about a quarter of the range, at least every position when it has fewer
		// than 4 steps.
		setMajorTickSpacing(Math.max(1, getMaximum() / 4));
	}

	/** @return the function that turns a position of the slider into its value */
	public Function<Integer, Double> valueMapper() {
		// E.g. minimum 0, step 0.1, position 3 gives 0.3, up to floating-point error.
		return position -> minimum + position * step;
	}

	public double getDoubleValue() {
		return valueMapper().apply(getValue());
	}

	public void setDoubleValue(double value) {
		// Snaps to the nearest step, e.g. 0.26 gives position 3, which reads back as 0.3. The
		// slider's model keeps the position within its range.
		setValue((int) Math.round((value - minimum) / step));
	}
}
