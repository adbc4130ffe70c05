package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that paints a single image loaded from a {@link URL}.
 *
 * <p>Images are cached in a static map so repeated lookups do not reload the
 * underlying resources.</p>
 */
public class ImagePanel2 extends JPanel {
	
	/** Image currently rendered by the panel */
	private Image image = null;

	public int tileWidth = 32;
	public int tileHeight = 32;
	public int gap = 3;

	/** URL backing the painted image */
	private URL url;

	/** Current URL supplying the rendered image */
	public URL getUrl() {
		return url;
	}

	/**
	 * Creates an opaque panel for the specified URL.
	 * 
	 * @param url the image location; may be {@code null}
	 */
	public ImagePanel2(URL url) {
		setOpaque(true);
		setUrl(url);
	}

	/**
	 * Sets the image URL and repaints the panel.
	 *
	 * <p>If {@code url} is {@code null}, or a display state is present, the image
	 * is cleared. Otherwise the image is loaded from cache (or created).</p>
	 *
	 * @param url new image location; may be {@code null}
	 */
	public void setUrl(URL url) {
		final int[] state = Displayable.getDisplayState();
		this.url = url;
		if (url != null) {
			image = loadImage(url);
			if (state != null) {
				image = null;
			}
		} else {
			image = null;
		}
		repaint();
	}

	/**
	 * Loads an image from the URL, using a simple cache keyed by {@link URL}.
	 *
	 * <p>If the image is already cached it is returned directly; otherwise a new
	 * {@link Image} is created via {@link Toolkit#createImage(URL)} and stored
	 * for reuse.</p>
	 *
	 * @param url location of the image resource
	 * @return the cached or newly created {@link Image}
	 */
	protected static Image loadImage(URL url) {
		Image image = imageCache.get(url);
		if (image == null) {
			image = Toolkit.getDefaultToolkit().createImage(url);
			imageCache.put(url, image);
		}
		return image;
	}

	/**
	 * Cache of loaded images so repeated use of the same URL does not reload
	 * resources. Keys are URL instances; values are {@link Image} references.
	 */
	private static final Map<URL, Image> imageCache = new HashMap<>();

	/**
	 * Paints the current image (if any) at the top-left corner of the panel.
	 *
	 * <p>The method first delegates to {@link JPanel#paintComponent(Graphics)} so
	 * background and borders from the superclass are updated before the image is
	 * drawn.</p>
	 *
	 * @param g graphics context to paint into
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this); // panel = image observer
		}
	}
}
