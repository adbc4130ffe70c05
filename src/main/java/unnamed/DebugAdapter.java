package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Writes the lines of a {@link DebugSource} in the upper left corner of a viewer, whatever its scale.
 */
public class DebugAdapter implements Overlay {

	private final DebugSource source;
	private final ImagePanel viewer;

	public DebugAdapter(DebugSource source, ImagePanel viewer) {
		this.source = source;
		this.viewer = viewer;
	}

	@Override
	public void paint(Graphics2D graphics, AffineTransform transform) {
		int lineHeight = graphics.getFontMetrics(viewer.getFont()).getHeight();
		graphics.setFont(viewer.getFont());
		graphics.setColor(Color.YELLOW);
		// drawString takes the baseline, so the first line starts one line height down to stay
		// whole.
		int y = lineHeight;
		for (String line : source.getLines()) {
			graphics.drawString(line, 4, y);
			y += lineHeight;
		}
	}
}
