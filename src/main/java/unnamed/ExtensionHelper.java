package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * A kind of file known by the extension of its name: which files it accepts, and the names it gives.
 */
public interface ExtensionHelper {

	/** The kind that no file is of. */
	ExtensionHelper NONE = new FileExtension("");

	/** The extension with its dot, as in {@code .txt}; empty where there is none. */
	String getSuffix();

	/** The extension without its dot. */
	String getName();

	/** Whether {@code file} is of this kind. */
	boolean accepts(File file);

	/** {@code name} with this extension; any other extension it has goes first when {@code replace}. */
	String resolveName(String name, boolean replace);

	/** The kind of the file named {@code name}. */
	static ExtensionHelper of(String name) {
		return FileExtension.of(name);
	}

	/** {@code name} without its extension. */
	static String getBaseName(String name) {
		// A dot counts only after the last separator and not as the first character: a.tar.gz
		// gives a.tar, while .hidden and dir.v2/file stay whole.
		int dot = name.lastIndexOf('.');
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > slash + 1 ? name.substring(0, dot) : name;
	}

	static Path baseName(Path name) {
		// The base name stays in the same folder; only the last part of the path changes.
		return name.resolveSibling(getBaseName(name.getFileName().toString()));
	}
}
