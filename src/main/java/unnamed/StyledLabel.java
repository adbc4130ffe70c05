package unnamed;

import java.awt.Font;
import java.awt.GradientPaint;

import javax.swing.JLabel;

/**
 * A label that a {@link ColorPulseThread} can animate: style 3 counts the elapsed time, style 4 pulses the
 * foreground between the two colours of {@link #gradientPaint}.
 */
public class StyledLabel extends JLabel {

	/** Whether the animation runs. */
	volatile boolean animating;
	/** Animation style, see the class comment. */
	int style;
	/** Animated time in milliseconds. */
	long elapsed;
	/** Colours that style 4 pulses between. */
	GradientPaint gradientPaint;
	/** Delay between two frames, in milliseconds. */
	long duration = 50;

	public StyledLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public void setLabelFont(Font font) {
		setFont(font);
	}
}
