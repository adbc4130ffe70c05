/*
 * Paints a wrapped border moved down so that its top edge runs through the middle of a title
 * component, then paints that component over it at the top left. The insets leave room for the
 * title's full height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Border that draws another border (an etched one) with a component, such as a label, as its title at the top left.
 */
public class TitledEtchedBorder implements Border {
	private static final int OFFSET = 5;

	private final JComponent title;
	private final Container container;
	private final Border border;
	private final Rectangle titleBounds = new Rectangle();

	public TitledEtchedBorder(JComponent title, Container container, Border border) {
		this.title = title;
		this.container = container;
		this.border = border;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Dimension size = title.getPreferredSize();
		// Centres the wrapped border's top edge on the title: a 20-pixel title over a 2-pixel top
		// inset moves the border down 9 pixels.
		int top = y + Math.max(0, (size.height - borderInsets.top) / 2);
		border.paintBorder(c, g, x, top, width, height - (top - y));
		titleBounds.setBounds(x + OFFSET, y, size.width, size.height);
		SwingUtilities.paintComponent(g, title, container, titleBounds);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		int height = title.getPreferredSize().height;
		// The top inset is the larger of the border's inset and the title's height, so content
		// never sits under the title.
		return new Insets(Math.max(insets.top, height), insets.left, insets.bottom, insets.right);
	}
}
