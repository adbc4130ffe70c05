package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import geometry.Matrix4d;

/**
 * Writes the camera file of a rendered image: a properties file beside the image, with the extension of camera
 * files, that {@link Camera#load(Path, boolean)} reads back (its id, name, source image and transform) with the
 * values of the rendering as the camera's further properties.
 */
public final class Exporter2 {

	private Exporter2() {
	}

	/**
	 * @param image    the rendered image that the camera shows
	 * @param kind     what the image is (its icon or scan format), or null
	 * @param format   the layout or version of the image, or null
	 * @param extra    a value written besides, or null
	 * @param settings further values written besides, or null
	 * @return whether the camera file was written
	 */
	public static boolean export(int index, Quality quality, Path image, String name, Matrix4d transform,
			Dimension sourceSize, Dimension scaledSize, int columns, int margin, double offset, int level,
			boolean rendered, String comment, String generator, int brightness, int scale, int maxValue,
			String author, String title, int rotation, String label, Date date, Object extra, Enum<?> kind,
			String fileBaseName, Enum<?> format, Settings settings) {
		Properties values = new Properties();
		// The settings go in first, so the fixed keys below overwrite any setting of the same
		// name.
		if (settings != null) {
			for (Map.Entry<Object, Object> entry : settings.entrySet()) {
				values.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		// A new random id on every call, so exporting the same image twice gives two different
		// ids.
		values.setProperty("id", UUID.randomUUID().toString());
		values.setProperty("name", name);
		values.setProperty("source", image.getFileName().toString());
		StringBuilder matrix = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// Row by row: i / 4 is the row and i % 4 the column, so the values run m00 m01 m02 m03
			// m10 and on.
			matrix.append(i == 0 ? "" : " ").append(transform.getElement(i / 4, i % 4));
		}
		values.setProperty("transform", matrix.toString());
		values.setProperty("index", String.valueOf(index));
		values.setProperty("quality", String.valueOf(quality));
		// Written as width x height with no spaces, as in 1920x1080.
		values.setProperty("sourceSize", sourceSize.width + "x" + sourceSize.height);
		values.setProperty("scaledSize", scaledSize.width + "x" + scaledSize.height);
		values.setProperty("columns", String.valueOf(columns));
		values.setProperty("margin", String.valueOf(margin));
		values.setProperty("offset", String.valueOf(offset));
		values.setProperty("level", String.valueOf(level));
		values.setProperty("rendered", String.valueOf(rendered));
		put(values, "comment", comment);
		put(values, "generator", generator);
		values.setProperty("brightness", String.valueOf(brightness));
		values.setProperty("scale", String.valueOf(scale));
		values.setProperty("maxValue", String.valueOf(maxValue));
		put(values, "author", author);
		put(values, "title", title);
		values.setProperty("rotation", String.valueOf(rotation));
		put(values, "label", label);
		// The date is kept as milliseconds since the epoch, not as formatted text.
		put(values, "date", date == null ? null : date.getTime());
		put(values, "fileBaseName", fileBaseName);
		put(values, "extra", extra);
		put(values, "kind", kind);
		put(values, "format", format);
		// The camera file's path is derived from the image path.
		Path file = Camera.ITEM_FORMAT.apply(image, true);
		try {
			// The absolute path makes sure there is a parent even for a bare file name, whose
			// getParent would be null.
			Files.createDirectories(file.toAbsolutePath().getParent());
			try (OutputStream out = Files.newOutputStream(file)) {
				// The name becomes the comment at the top of the file; store also writes a date
				// line under it.
				values.store(out, name);
			}
			return true;
		} catch (IOException e) {
			// Failures are logged with the file's path and reported as false, never thrown.
			Log.logger.error(file + ": " + e.getMessage());
			return false;
		}
	}

	/** Keeps the value as text; no value, no entry. */
	private static void put(Properties values, String key, Object value) {
		if (value != null) {
			values.setProperty(key, value.toString());
		}
	}
}
