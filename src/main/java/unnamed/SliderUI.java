package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.function.Function;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider look that draws the value of the thumb above it, through an optional label function.
 */
public class SliderUI extends BasicSliderUI {

	private Function<Integer, String> labels;

	public SliderUI(JSlider slider) {
		super(slider);
	}

	/** @param labels turns a value into its label; {@code null} shows the number */
	public void setLabels(Function<Integer, String> labels) {
		this.labels = labels;
		// Before installUI, BasicSliderUI has no slider yet, so there is nothing to repaint.
		if (slider != null) {
			slider.repaint();
		}
	}

	@Override
	public void paintThumb(Graphics g) {
		super.paintThumb(g);
		int value = slider.getValue();
		String text = labels != null ? labels.apply(value) : Integer.toString(value);
		// A label function may return null to draw no text for that value.
		if (text == null) {
			return;
		}
		Rectangle thumb = thumbRect;
		int w = g.getFontMetrics().stringWidth(text);
		g.setColor(slider.getForeground());
		// Centred on the thumb and 2 pixels above it. The baseline is never higher than the
		// ascent, so the text is not cut off at the top.
		g.drawString(text, thumb.x + (thumb.width - w) / 2, Math.max(g.getFontMetrics().getAscent(), thumb.y - 2));
	}
}
