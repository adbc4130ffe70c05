package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Helpers that lay out form controls.
 */
public final class FormLayouts {
	private FormLayouts() {
	}

	/** Labels the major ticks of {@code slider} with the texts that {@code text} makes of their values. */
	public static void installSliderWithLabels(JSlider slider, Function<Integer, String> text) {
		// Without major ticks the range is split in four: 0 to 100 gives steps of 25; the step is
		// at least 1.
		int step = slider.getMajorTickSpacing() > 0 ? slider.getMajorTickSpacing()
				: Math.max(1, (slider.getMaximum() - slider.getMinimum()) / 4);
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		// The maximum is labelled only where it falls on a step: 0 to 9 steps by 2 and ends at 8.
		for (int value = slider.getMinimum(); value <= slider.getMaximum(); value += step) {
			labels.put(value, new JLabel(text.apply(value)));
		}
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
	}
}
