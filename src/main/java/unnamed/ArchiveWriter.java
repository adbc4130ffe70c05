package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip archive: each file under its path relative to a base folder, and a properties entry that
 * describes the archive.
 */
public class ArchiveWriter {

	/**
	 * Matched case-insensitively by forArchive, so "A.ZIP" counts as a zip archive.
	 */
	private static final String ZIP_SUFFIX = ".zip";
	private static final String PROPERTIES_ENTRY = "archive.properties";

	private final List<Path> paths = new ArrayList<>();
	private final Properties properties = new Properties();
	private Path baseDir;

	/** A writer whose archive starts with {@code file}. */
	public static ArchiveWriter forFile(File file) {
		ArchiveWriter writer = new ArchiveWriter();
		// Base folder is the archive's own folder, so files under it get entry names relative to
		// it; the file itself is not added.
		writer.setBaseDir(file.toPath().toAbsolutePath().getParent());
		return writer;
	}

	/** The writer of the archive {@code target}: null where it is not a zip archive. */
	public static ArchiveWriter forArchive(Path target) {
		// A root path has no file name and gives null, as does any name without the ".zip" suffix.
		return target.getFileName() != null && target.getFileName().toString().toLowerCase().endsWith(ZIP_SUFFIX)
				? new ArchiveWriter()
				: null;
	}

	/** Writes the file of {@code content}, with its name and label, into the archive {@code file}. */
	public static void write(BinaryContent content, File file) throws IOException {
		ArchiveWriter writer = forFile(file);
		// String.valueOf stores a missing name as the text "null", since Properties rejects null
		// values.
		writer.setProperty("name", String.valueOf(content.getName()));
		writer.setProperty("label", String.valueOf(content.getLabel()));
		if (content.getFile() != null) {
			// Rebased to the content file's own folder, so its entry is the bare file name.
			writer.setBaseDir(content.getFile().toPath().toAbsolutePath().getParent());
			writer.addPath(content.getFile().toPath());
		}
		// writeTo answers false only where no regular file exists at the target after writing.
		if (!writer.writeTo(file.toPath())) {
			throw new IOException("Archive not written: " + file);
		}
	}

	/** The name of the archive format. */
	public String getName() {
		return "ZIP";
	}

	/** The version of the archive format. */
	public String getVersion() {
		return "2.0";
	}

	public void setBaseDir(Path baseDir) {
		this.baseDir = baseDir;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/** Adds a file, or a folder with all its files. */
	public void addPath(Path path) {
		paths.add(path.toAbsolutePath());
	}

	/** Writes the archive to {@code target}; answers whether it was written. */
	public boolean writeTo(Path target) throws IOException {
		Path parent = target.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		// An existing file at the target is overwritten.
		try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
			// The properties entry always comes first, even where no paths were added.
			zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
			properties.store(zip, null);
			zip.closeEntry();
			for (Path path : paths) {
				List<Path> files = new ArrayList<>();
				try (var walk = Files.walk(path)) {
					walk.filter(Files::isRegularFile).forEach(files::add);
				}
				for (Path file : files) {
					// Skips the archive itself where the target lies under an added folder, so it
					// is not copied into itself while being written.
					if (file.toAbsolutePath().equals(target.toAbsolutePath())) {
						continue;
					}
					// Two files with the same entry name make ZipOutputStream throw a
					// ZipException.
					zip.putNextEntry(new ZipEntry(entryName(file)));
					Files.copy(file, zip);
					zip.closeEntry();
				}
			}
		}
		return Files.isRegularFile(target);
	}

	private String entryName(Path file) {
		// Files outside the base folder keep only their file name, e.g. base /a gives "b/c.txt"
		// for /a/b/c.txt but "d.txt" for /x/d.txt.
		Path name = baseDir != null && file.startsWith(baseDir) ? baseDir.relativize(file) : file.getFileName();
		// Zip entry names use '/', whatever the platform separator.
		return name.toString().replace('\\', '/');
	}
}
