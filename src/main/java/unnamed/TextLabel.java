package unnamed;

import java.awt.Color;
import java.awt.Dimension;

/**
 * A {@link Label2} that shows a line of text, in a box of a given size.
 */
public class TextLabel extends Label2 {

	private static final long serialVersionUID = 1L;

	public TextLabel(String text, int width, int height) {
		super(text);
		// Only the preferred size is set; a layout may still give the label another size.
		setPreferredSize(new Dimension(width, height));
	}

	public void setTextColor(Color color) {
		setForeground(color);
	}
}
