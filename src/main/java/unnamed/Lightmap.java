package unnamed;

import java.awt.image.BufferedImage;

/**
 * Reads the light values of a light map image.
 */
public final class Lightmap {
	private Lightmap() {
	}

	/**
	 * @return the light value (0 to 255) of the pixel; a pixel outside the image takes the value of the nearest edge
	 */
	public static int sample(BufferedImage lightmap, int x, int y) {
		// Clamped into the image: x = -5 reads column 0, and x = width reads the last column.
		int cx = Math.max(0, Math.min(lightmap.getWidth() - 1, x));
		int cy = Math.max(0, Math.min(lightmap.getHeight() - 1, y));
		// Only the lowest byte of the ARGB value, the blue channel, is read.
		return lightmap.getRGB(cx, cy) & 0xff;
	}
}
