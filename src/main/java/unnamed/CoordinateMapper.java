package unnamed;

import geometry.Point2;
import geometry.Point4;

/**
 * Maps between coordinate systems: directions onto equirectangular panoramas, cells of a region map onto the pixels
 * of a window, and rotations about the vertical axis onto north angles.
 */
public final class CoordinateMapper {

	private CoordinateMapper() {
	}

	/**
	 * @return the pixel of a width x height equirectangular panorama that the direction (x, y, z) of the scene (y up,
	 *         as {@link EquirectProjection} gives it) falls on: longitude along x, from the y axis (top row) to its
	 *         opposite (bottom row) along y
	 */
	public static Point2 toPanorama(double x, double y, double z, int width, int height) {
		// Example: direction (-1, 0, 0) has longitude atan2(0, 1) = 0, so px = width / 2; (0, 1,
		// 0) has zenith 0, so py = 0, the top row.
		double longitude = Math.atan2(z, -x);
		double zenith = Math.atan2(Math.hypot(x, z), y);
		double px = (Math.PI - longitude) / (2 * Math.PI) * width;
		double py = zenith / Math.PI * height;
		// Clamped because px reaches width at longitude -PI and py reaches height straight down;
		// the result stays fractional.
		return new Point2(Math.min(width - 1, Math.max(0, px)), Math.min(height - 1, Math.max(0, py)));
	}

	/**
	 * @return the window pixel of the cell (row, column) of a region map that is {@code area} cells wide, with the
	 *         column shifted by {@code offset} cells; the map's {@code rows} rows are scaled like its columns
	 */
	public static Point4 map(int row, int column, int offset, int rows, int area, int windowWidth) {
		// Example: windowWidth 800 and area 100 give scale 8; column 10 with offset 2 lands on x =
		// 96.
		double scale = (double) windowWidth / area;
		int x = (int) Math.min(windowWidth - 1, (column + offset) * scale);
		// y is kept within the map's last pixel row, rows * scale - 1, and never below 0.
		int y = (int) Math.min(Math.max(0, rows * scale - 1), row * scale);
		return new Point4(x, y);
	}

	/** @return the angle in degrees, clockwise from north (+y), of a rotation in radians, counter-clockwise from +x */
	public static double toNorthAngle(double rotation) {
		double angle = 90.0 - Math.toDegrees(rotation);
		// % keeps the dividend's sign, hence the +360: rotation PI gives 90 - 180 = -90, returned
		// as 270.
		angle %= 360.0;
		return angle < 0 ? angle + 360.0 : angle;
	}

	/** @return the rotation in radians, counter-clockwise from +x, of an angle in degrees clockwise from north */
	public static double fromNorthAngle(double angle) {
		return Math.toRadians(90.0 - angle);
	}
}
