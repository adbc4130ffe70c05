package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The off-screen rendering of the contents of stores, clipped by nodes (regions, boxes), into an {@link ImageRenderer}.
 * A plain stand-in for the renderer: it clears the image to the background and names what it was asked to draw.
 */
public class Pipeline {
	private final List<AbstractStore> stores;
	private final List<?> nodes;
	private final Supplier<Painter> painters;

	public Pipeline(List<AbstractStore> stores, List<?> nodes, Supplier<Painter> painters) {
		// Copies the stores so later changes to the caller's list are not seen; the node list is
		// kept as given.
		this.stores = new ArrayList<>(stores);
		this.nodes = nodes;
		this.painters = painters;
	}

	/**
	 * Renders into {@code renderer} at {@code level}: where {@code clear}, on a white background; where
	 * {@code labels}, with the count of the stores and nodes drawn in its corner. The filter is not used.
	 */
	public void render(ImageRenderer renderer, double level, boolean clear, boolean labels, Object filter) {
		// A new painter is asked for on each render, before drawing.
		Painter painter = painters.get();
		Graphics2D g = renderer.getImage().createGraphics();
		try {
			if (clear) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, renderer.getWidth(), renderer.getHeight());
			}
			if (labels) {
				g.setColor(Color.BLACK);
				// The baseline at the font's ascent keeps the text inside the top edge;
				// painter.offset moves it right.
				g.drawString(stores.size() + "/" + nodes.size() + painter.text, painter.offset, g.getFontMetrics().getAscent());
			}
		} finally {
			// Disposing in finally releases the graphics context even when drawing throws.
			g.dispose();
		}
	}
}
