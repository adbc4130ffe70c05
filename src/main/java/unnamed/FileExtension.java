package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/**
 * The extension of a file name, as in {@code txt}: compared without regard to case.
 */
public class FileExtension implements ExtensionHelper {

	/** What a folder is taken to be. */
	public static final FileExtension DIRECTORY = new FileExtension("") {
		@Override
		public boolean accepts(File file) {
			return file.isDirectory();
		}
	};

	/** A packed scene. */
	public static final FileExtension PACK = new FileExtension("pack");

	private final String name;

	/** @param name the extension, with or without its dot, or a file name whose extension it takes */
	public FileExtension(String name) {
		String text = name == null ? "" : name.trim();
		int dot = text.lastIndexOf('.');
		// The text after the last dot, in lower case: "Scene.TAR.GZ" gives "gz", ".txt" gives
		// "txt", null gives "".
		this.name = (dot >= 0 ? text.substring(dot + 1) : text).toLowerCase(Locale.ROOT);
	}

	public FileExtension(File file) {
		this(extensionOf(file.getName()));
	}

	private static String extensionOf(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot at the start doesn't count: ".hidden" has no extension here, though the
		// constructor given ".hidden" keeps "hidden".
		return dot > 0 ? fileName.substring(dot + 1) : "";
	}

	/** The extension of the file named {@code fileName}; a folder gives {@link #DIRECTORY}. */
	public static FileExtension of(String fileName) {
		return new FileExtension(extensionOf(fileName));
	}

	public static FileExtension of(File file) {
		// The folder check comes first, so a folder named "data.pack" still gives DIRECTORY.
		return file.isDirectory() ? DIRECTORY : of(file.getName());
	}

	public static FileExtension of(Path path) {
		return of(path.toFile());
	}

	/** The kind of the file at {@code path}. */
	public static ExtensionHelper helperFor(Path path) {
		return path == null ? NONE : of(path);
	}

	/** The extensions, as a file filter of Swing takes them. */
	public static String[] toExtensions(List<FileExtension> extensions) {
		return extensions.stream().map(FileExtension::getName).toArray(String[]::new);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getSuffix() {
		// An empty extension has no dot either.
		return this.name.isEmpty() ? "" : "." + this.name;
	}

	@Override
	public boolean accepts(File file) {
		// Only regular files pass; DIRECTORY overrides this to take folders.
		return file.isFile() && equals(of(file.getName()));
	}

	public boolean matches(Path path) {
		return accepts(path.toFile());
	}

	public boolean matches(File file) {
		return accepts(file);
	}

	@Override
	public String resolveName(String name, boolean replace) {
		String base = replace ? ExtensionHelper.getBaseName(name) : name;
		// Without replace the name keeps its own extension: for PACK, "scene" becomes
		// "scene.pack", "scene.pack" stays, and "scene.txt" becomes "scene.txt.pack".
		return equals(of(base)) ? base : base + getSuffix();
	}

	public String apply(String name, boolean replace) {
		return resolveName(name, replace);
	}

	public Path apply(Path path, boolean replace) {
		return path.resolveSibling(resolveName(path.getFileName().toString(), replace));
	}

	/** {@code name} with the characters that no file name may hold made {@code _}, and this extension. */
	public String sanitize(String name, boolean replace) {
		// Backslash, slash, colon, star, question mark, quote, angle brackets, bar and control
		// characters each become "_": "a/b?" gives "a_b_".
		return resolveName(name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_"), replace);
	}

	@Override
	public boolean equals(Object other) {
		// DIRECTORY and a plain empty extension, as of("README"), share the name "" but are
		// unequal; equal hash codes for them are allowed.
		return other instanceof FileExtension && this.name.equals(((FileExtension) other).name)
				&& (this == DIRECTORY) == (other == DIRECTORY);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	/** The extension with its dot, as a file name ends in it. */
	@Override
	public String toString() {
		return getSuffix();
	}
}
