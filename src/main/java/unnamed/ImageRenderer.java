package unnamed;

import geometry.Point2;
import geometry.Point32;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * An image of what lies in a box of a project, seen along the z axis of a frame: one pixel each {@code pixelSize},
 * the frame's origin in the middle. It also samples the edges of a figure in such an image.
 * The off-screen rendering is a plain stand-in: the image holds what {@link Pipeline} paints on it.
 */
public class ImageRenderer {
	private final AxisFrame frame;
	private final ProjectReader project;
	private final BufferedImage image;
	private final double pixelSize;

	public ImageRenderer(AxisFrame frame, ProjectReader project, double width, double height, double pixelSize,
			int style, boolean labels, boolean grid, boolean transparent, int mode) {
		this.frame = frame;
		this.project = project;
		this.pixelSize = pixelSize;
		// Width and height are rounded up to whole pixels, at least one each, since a
		// BufferedImage of size zero is rejected; a width of 10 at pixelSize 3 gives 4 pixels.
		this.image = new BufferedImage(Math.max(1, (int) Math.ceil(width / pixelSize)),
				Math.max(1, (int) Math.ceil(height / pixelSize)),
				transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
	}

	public AxisFrame getFrame() {
		return frame;
	}

	public ProjectReader getProject() {
		return project;
	}

	public double getPixelSize() {
		return pixelSize;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/**
	 * The points of the world, on the border of the rectangle of {@code size} about the origin of {@code frame}, where
	 * {@code image} (of {@code ratio} world units a pixel, centred on the frame) shows an edge.
	 */
	public static List<Point32> sampleFrame(BufferedImage image, double ratio, AxisFrame frame, double zoom,
			Object mask, Point2 size, Object filter) {
		List<Point32> edges = new ArrayList<>();
		// A zoom of zero or below is raised to 1e-9 so the step stays finite; a ratio of 0.5 at
		// zoom 2 steps 0.25 world units.
		double step = ratio / Math.max(zoom, 1e-9);
		double hu = size.x / 2;
		double hv = size.y / 2;
		// Each side is sampled with its normal pointing into the rectangle; summed steps may stop
		// just short of the far corner.
		for (double u = -hu; u <= hu; u += step) {
			addEdge(edges, image, ratio, frame, u, -hv, 0, 1);
			addEdge(edges, image, ratio, frame, u, hv, 0, -1);
		}
		for (double v = -hv; v <= hv; v += step) {
			addEdge(edges, image, ratio, frame, -hu, v, 1, 0);
			addEdge(edges, image, ratio, frame, hu, v, -1, 0);
		}
		return edges;
	}

	/** As {@link #sampleFrame}, on the circle of {@code radius} about the origin of {@code frame}, from angle {@code start}. */
	public static List<Point32> sampleRing(BufferedImage image, double ratio, AxisFrame frame, double zoom,
			Object mask, double radius, int start) {
		List<Point32> edges = new ArrayList<>();
		// About one sample a pixel along the circle, at least 8; radius 10, zoom 1 and ratio 1
		// give 62 samples.
		int count = Math.max(8, (int) (2 * Math.PI * radius * Math.max(zoom, 1e-9) / ratio));
		for (int i = 0; i < count; i++) {
			// The start angle is taken in radians.
			double angle = start + 2 * Math.PI * i / count;
			double nu = Math.cos(angle);
			double nv = Math.sin(angle);
			// The normal points towards the centre, so the inner sample lies inside the circle.
			addEdge(edges, image, ratio, frame, radius * nu, radius * nv, -nu, -nv);
		}
		return edges;
	}

	/** Adds the point (u, v) of the frame where the image changes across it, towards (nu, nv), by more than a quarter. */
	private static void addEdge(List<Point32> edges, BufferedImage image, double ratio, AxisFrame frame, double u,
			double v, double nu, double nv) {
		double outer = luminance(image, ratio, u, v);
		// The inner sample lies one pixel (ratio world units) further along the normal.
		double inner = luminance(image, ratio, u + nu * ratio, v + nv * ratio);
		// A sample outside the image gives -1, so a border beyond the image never counts as an
		// edge.
		if (outer >= 0 && inner >= 0 && Math.abs(outer - inner) > 0.25) {
			edges.add(frame.toWorld(u, v, 0));
		}
	}

	/** The luminance (0 to 1) of the pixel at (u, v) of the frame; -1 outside the image. */
	private static double luminance(BufferedImage image, double ratio, double u, double v) {
		int x = (int) Math.floor(image.getWidth() / 2.0 + u / ratio);
		// Rows grow downwards while v grows upwards, hence the minus; in a 100-pixel-wide image at
		// ratio 1, u = 0 gives column 50.
		int y = (int) Math.floor(image.getHeight() / 2.0 - v / ratio);
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return -1;
		}
		int rgb = image.getRGB(x, y);
		// The weights of red, green and blue sum to 1; alpha is ignored.
		return (0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF)) / 255.0;
	}
}
