package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A link that a value can hold: the text of a file path or a web address, which the system can open.
 */
public class ChangeSource {

	private final String text;
	private final Class<?> kind;
	private final boolean hyperlink;

	/**
	 * @param text      the path or address
	 * @param kind      {@code Path.class} or {@code URI.class}
	 * @param hyperlink whether it shows as a link to click
	 */
	public ChangeSource(String text, Class<?> kind, boolean hyperlink) {
		// Null becomes the empty text and surrounding blanks are trimmed, so toString and the
		// parsers never see null.
		this.text = text == null ? "" : text.trim();
		this.kind = kind;
		this.hyperlink = hyperlink;
	}

	public ChangeSource(String text, Class<?> kind) {
		this(text, kind, false);
	}

	/** The file that the link names. */
	public Path toPath() {
		if (this.kind == URI.class) {
			try {
				URI uri = new URI(this.text);
				// Only a file: URI becomes a path; other schemes and text that does not parse fall
				// through to reading the text as a plain path.
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					return Paths.get(uri);
				}
			} catch (URISyntaxException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		return Paths.get(this.text);
	}

	/** The address as a {@link URI}, or the file as an absolute {@link Path}. */
	public Object resolve() {
		if (this.kind == URI.class) {
			try {
				return new URI(this.text);
			} catch (URISyntaxException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		// A URI kind whose text does not parse falls back to the absolute path form.
		return toPath().toAbsolutePath().normalize();
	}

	@Override
	public String toString() {
		return this.text;
	}

	/** Opens {@code file} with the program the system has for it. */
	public static void open(File file) {
		try {
			Desktop.getDesktop().open(file);
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	public static void open(Path path) {
		open(path.toFile());
	}

	/** Opens the folder {@code path}, or the one that holds it where it is a file. */
	public static void openFolder(Path path) {
		File file = path.toFile();
		// The file is made absolute first so that a bare relative name still has a parent folder.
		open(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile());
	}

	/** Shows {@code path} in the system's file browser. */
	public static void reveal(Path path) {
		Desktop desktop = Desktop.getDesktop();
		// Not every platform supports showing a file in its folder; the fallback opens the folder
		// without pointing at the file.
		if (desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR)) {
			desktop.browseFileDirectory(path.toFile());
		} else {
			openFolder(path);
		}
	}

	/** Opens {@code link}: a web address in the browser, anything else as a file. */
	public static void show(Object link) {
		try {
			if (link instanceof URI) {
				Desktop.getDesktop().browse((URI) link);
			} else if (link instanceof ChangeSource && ((ChangeSource) link).kind == URI.class) {
				Desktop.getDesktop().browse((URI) ((ChangeSource) link).resolve());
			} else if (link instanceof Path) {
				open((Path) link);
			} else if (link instanceof File) {
				open((File) link);
			} else if (link != null) {
				// Any other object, a ChangeSource of path kind included, is opened as the path
				// its text names.
				open(Paths.get(link.toString()));
			}
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
