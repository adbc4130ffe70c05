package imaging;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Converts images into OpenCV matrices.
 */
public final class MatConverter {

	private MatConverter() {
	}

	/**
	 * @param image the image to convert
	 * @return a new 8-bit, 3-channel matrix of the image's pixels, in BGR order
	 */
	public static Mat toMat(BufferedImage image) {
		BufferedImage bgr = image;
		// Other types are redrawn into a 3-byte BGR copy, so the raster below always holds bytes
		// in B, G, R order per pixel.
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
			bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			final Graphics2D g = bgr.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		final byte[] pixels = ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData();
		final Mat mat = new Mat(bgr.getHeight(), bgr.getWidth(), CvType.CV_8UC3);
		// All rows go in one call; a 4 by 2 image gives 4 × 2 × 3 = 24 bytes.
		mat.put(0, 0, pixels);
		return mat;
	}
}
