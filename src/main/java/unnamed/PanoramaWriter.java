package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.DoubleConsumer;

/**
 * Writes the cells of a panoramic scan ({@link ScanGrid}) as an image into a folder, named after the scan: one pixel a
 * cell, at its column and row, black where the cell holds no point.
 */
public class PanoramaWriter {

	/**
	 * Writes the image of {@code grid} as {@code folder}/{@code name}.png: the colours of the cells where
	 * {@code colors}, else their intensities as grey, {@code maxValue} white. {@code progress} hears of the share of
	 * the cells done. The offsets, the transform, the rotation, the scale, the lowest elevation angle and the other
	 * values of the scan are not used: the grid holds its cells in place.
	 *
	 * @return whether the image was written
	 */
	public static boolean write(DoubleConsumer progress, double offsetX, double offsetY, Object transform,
			float rotation, ScanGrid grid, int scale, double minAngle, Path folder, String name, Boolean flipped,
			int level, boolean colors, boolean depth, int maxValue, boolean raw, Object settings) {
		// A new TYPE_INT_RGB image is all black, so cells without a point stay black.
		BufferedImage image = new BufferedImage(grid.imageWidth, grid.imageHeight, BufferedImage.TYPE_INT_RGB);
		int count = grid.valid.length;
		for (int i = 0; i < count; i++) {
			if (grid.valid[i]) {
				// The intensity's low byte is scaled so that maxValue is white: 50 of 100 gives
				// 127. Values above maxValue stop at 255, and a maxValue of 0 counts as 1.
				int grey = Math.min(255, (grid.intensities[i] & 0xFF) * 255 / Math.max(1, maxValue));
				// Times 0x010101 puts the grey into red, green and blue: 127 gives 0x7F7F7F.
				image.setRGB(grid.columns[i], grid.rows[i], colors ? grid.colors[i] : grey * 0x010101);
			}
			// Progress is reported once every imageWidth cells.
			if (i % grid.imageWidth == 0) {
				progress.accept((double) i / count);
			}
		}
		// The end is reported as 1.0 even where the last share was below it.
		progress.accept(1.0);
		return ImageIo.write(image, folder.resolve(ImageFormat.PNG.fileName(name, false)));
	}
}
