package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of numbers, the default control of numeric values.
 */
public class NumberSpinner extends JSpinner {

	public NumberSpinner() {
		// Starts at 0 with step 1 and has neither lower nor upper bound.
		super(new SpinnerNumberModel(0.0, null, null, 1.0));
	}
}
