package unnamed;

import geometry.Node;
import geometry.Positionable;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Small helpers for paths and for the texts that the application writes of values.
 */
public final class PathUtils {

	/** The user's home folder: where files go while no other folder is known. */
	public static final Path basePath = Paths.get(System.getProperty("user.home"));

	/** The folder that a file chooser starts in while no other folder is known. */
	public static final Path defaultPath = basePath;

	private PathUtils() {
	}

	/** The path written in {@code value} (a path, a file or a text). */
	public static ChangeSource toPath(Object value) {
		// Null becomes an empty text; any other value goes through toString.
		return new ChangeSource(value == null ? "" : value.toString(), Path.class);
	}

	/** {@code value} as text: empty for none. */
	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	public static boolean isBlank(String text) {
		return CollectionUtil.isBlank(text);
	}

	/** Creates {@code dir} with its parents where missing. */
	public static void createDirectories(Path dir) {
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			// Wraps the failure, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** {@code color} as {@code #rrggbb}. */
	public static String formatColor(Color color) {
		return CollectionUtil.toColorString(color);
	}

	/** Whether {@code number} has no fraction. */
	public static boolean isWholeNumber(Number number) {
		double value = number.doubleValue();
		// Infinity is excluded explicitly because rint keeps it unchanged. NaN fails the
		// comparison because it never equals itself.
		return !Double.isInfinite(value) && value == Math.rint(value);
	}

	/** The coordinates of {@code point}, tab-separated. */
	public static String format(Positionable point) {
		// Locale.ROOT keeps the output the same in every locale; each coordinate is written by its
		// toString.
		return String.format(Locale.ROOT, "%s\t%s\t%s", point.getX(), point.getY(), point.getZ());
	}

	/** {@code model} as a node of the scene, or null where it is none. */
	public static Node toNode(Object model) {
		// Anything that is not a Node, null included, gives null.
		return model instanceof Node ? (Node) model : null;
	}

	/** The node that {@code marker} marks: the marker itself where it is a node, else null. */
	public static Node nodeForMarker(Marker3 marker) {
		return toNode(marker);
	}
}
