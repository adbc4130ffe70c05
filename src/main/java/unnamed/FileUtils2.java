package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/**
 * Helpers on files and folders: make, clean, copy, move and delete them, and read their names.
 */
public final class FileUtils2 {

	/** The path that stands for no path. */
	public static final Path EMPTY_PATH = Paths.get("");
	/**
	 * All these constants are the same instance as EMPTY_PATH, so any of them compares equal to
	 * the others.
	 */
	public static final Path DEFAULT_PATH = EMPTY_PATH;
	public static final Path UNSET_PATH = EMPTY_PATH;
	public static final Path defaultPath = EMPTY_PATH;

	/** Stays null in a normal run: the callers take their usual path while it is unset. */
	private static String[] names;

	private FileUtils2() {
	}

	/**
	 * This returns the field itself, not a copy, and it is null unless something sets it.
	 */
	public static String[] getNames() {
		return names;
	}

	public static String[] getDefaultDirs() {
		return names;
	}

	// ---- names

	public static Path path(String first, String... more) {
		return Paths.get(first, more);
	}

	/** {@code path} written with {@code /} between its parts. */
	public static String toPathString(Path path) {
		// Only the platform separator is replaced. On Windows, backslashes become slashes;
		// elsewhere the text stays unchanged.
		return path.toString().replace(File.separatorChar, '/');
	}

	/** The absolute, normalized path of {@code path}. */
	public static Path resolvePath(String path) {
		// A relative path resolves against the working directory. Normalizing removes . and ..
		// parts without touching the file system.
		return Paths.get(path).toAbsolutePath().normalize();
	}

	public static Path normalize(String name) {
		// A relative name stays relative, and no link is followed.
		return Paths.get(name).normalize();
	}

	public static File normalize(File file) {
		return file.toPath().toAbsolutePath().normalize().toFile();
	}

	/** The file that {@code file} links to, or itself. */
	public static File resolveLink(File file) {
		try {
			// toRealPath needs the file to exist. On any IOException, including a missing file,
			// the input is returned unchanged.
			return file.toPath().toRealPath().toFile();
		} catch (IOException e) {
			return file;
		}
	}

	public static String baseName(File file) {
		return ExtensionHelper.getBaseName(file.getName());
	}

	public static String stripExtension(String name) {
		return ExtensionHelper.getBaseName(name);
	}

	/** {@code name} with {@code extension} in place of its own. */
	public static String changeExtension(String name, String extension) {
		return new FileExtension(extension).resolveName(name, true);
	}

	public static FileExtension getExtension(Path path) {
		return FileExtension.of(path);
	}

	public static FileExtension getExtension(File file) {
		return FileExtension.of(file);
	}

	/** {@code path} shortened to about {@code length} characters, with its end kept. */
	public static String abbreviate(Path path, int length) {
		String text = path.toString();
		// Example: a 20-character path with length 10 gives "..." plus its last 7 characters. With
		// length below 3, the result is just "..." and is longer than length.
		return text.length() <= length ? text : "..." + text.substring(text.length() - Math.max(0, length - 3));
	}

	// ---- tests

	public static boolean exists(Path path) {
		// A null path counts as missing instead of throwing.
		return path != null && Files.exists(path);
	}

	public static boolean isReadable(File file) {
		return file != null && file.isFile() && file.canRead();
	}

	public static boolean isAccessible(File file) {
		// Unlike isReadable, this takes no null and also passes a readable, writable folder.
		return file.canRead() && file.canWrite();
	}

	public static boolean isValidDirectory(Path path) {
		// A read-only folder fails, because write access is required too.
		return path != null && Files.isDirectory(path) && Files.isWritable(path);
	}

	public static boolean isValidDir(Path path) {
		return isValidDirectory(path);
	}

	/** Whether a file can be written at {@code file}: its folder is there and can be written, and so can it. */
	public static boolean isValidTarget(File file) {
		// The absolute form gives a bare name the working directory as parent. A root has no
		// parent and fails.
		File parent = file.getAbsoluteFile().getParentFile();
		// A missing file passes when its folder is writable. An existing file must be writable
		// itself.
		return parent != null && parent.isDirectory() && parent.canWrite() && (!file.exists() || file.canWrite());
	}

	public static boolean canWrite(String fileName) {
		return isValidTarget(new File(fileName));
	}

	// ---- folders

	/** Makes the folder {@code dir} with those above it; false where it is not there after. */
	public static boolean createDirectory(Path dir, boolean log) {
		try {
			Files.createDirectories(dir);
			return true;
		} catch (IOException e) {
			if (log) {
				Log.logger.error(Log.describe(e));
			}
			// After a failure, the folder still counts as made if it exists now, for example when
			// it was created meanwhile.
			return Files.isDirectory(dir);
		}
	}

	public static boolean createDirectory(Path dir) {
		return createDirectory(dir, true);
	}

	public static boolean createDirectories(Path dir) {
		return createDirectory(dir, true);
	}

	public static boolean ensureDirectory(Path dir, boolean log) {
		return createDirectory(dir, log);
	}

	public static boolean ensureDirectory(Path dir) {
		return createDirectory(dir, true);
	}

	public static boolean ensureDirectory(File dir) {
		return createDirectory(dir.toPath(), true);
	}

	public static boolean ensureDirectories(Path dir) {
		return createDirectory(dir, true);
	}

	/** Makes the folders above {@code file}. */
	public static boolean createParents(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		// A path with no parent, such as a root, needs nothing made and counts as success.
		return parent == null || createDirectory(parent.toPath(), true);
	}

	public static boolean createParents(Path file) {
		return createParents(file.toFile());
	}

	/** Makes the folder that the work file {@code file} goes into, and deletes an older {@code file}. */
	public static boolean prepare(File file) {
		return prepareTarget(file.toPath(), true);
	}

	/** Makes the folder {@code dir}, emptied first when {@code clear}. */
	public static boolean prepareDirectory(Path dir, boolean clear) {
		if (clear) {
			// The folder itself is kept. A failed clean is logged but does not stop the make.
			clean(dir, false);
		}
		return createDirectory(dir, true);
	}

	/** Makes the folder that {@code file} goes into, and deletes an older {@code file} when {@code replace}. */
	public static boolean prepareTarget(Path file, boolean replace) {
		// Only a regular file is replaced. If its delete fails, the method ends here with false.
		if (replace && Files.isRegularFile(file) && !delete(file)) {
			return false;
		}
		// The parents are made first, and only then is write access checked.
		return createParents(file.toFile()) && isValidTarget(file.toFile());
	}

	/** Deletes what {@code dir} holds, and the folder itself too when {@code deleteDir}. */
	public static boolean clean(Path dir, boolean deleteDir) {
		// A missing folder or a plain file counts as already clean, and nothing is deleted.
		if (!Files.isDirectory(dir)) {
			return true;
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			// Reverse order deletes each child before its folder, which must be empty to be
			// deleted.
			for (Path path : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				if (deleteDir || !path.equals(dir)) {
					Files.delete(path);
				}
			}
			return true;
		} catch (IOException e) {
			// The first failed delete stops the walk, so part may remain while false is returned.
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The files of {@code dir} that {@code filter} accepts, of the folders in it too when {@code recurse}. */
	public static List<File> listFiles(File dir, ExtensionHelper filter, boolean recurse) {
		List<File> result = new ArrayList<>();
		// Folders pass the filter only so that recursion can reach them; they are never added. A
		// non-folder or an I/O error gives null, and the result is an empty list.
		File[] files = dir == null ? null : dir.listFiles((FileFilter) file -> file.isDirectory() || filter.accepts(file));
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (recurse) {
						result.addAll(listFiles(file, filter, true));
					}
				} else {
					result.add(file);
				}
			}
		}
		return result;
	}

	public static List<File> findFiles(File dir, ExtensionHelper filter, boolean recurse) {
		return listFiles(dir, filter, recurse);
	}

	// ---- files

	public static String readText(Path file) throws IOException {
		// Malformed UTF-8 makes this throw instead of replacing bytes.
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	/** Makes {@code file} where it is not there, with its folders when {@code parents}, and sets its time to now. */
	public static boolean touch(File file, boolean parents) {
		try {
			if (parents) {
				// The result of making the parents is not checked here. If they are missing,
				// createFile throws and false is returned.
				createParents(file);
			}
			if (!file.exists()) {
				Files.createFile(file.toPath());
			}
			// The result reflects only the time update, also for a file that was just made.
			return file.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	public static ZipFile openZip(File file) throws IOException {
		// The caller owns the returned zip and must close it.
		return new ZipFile(file);
	}

	public static boolean copy(File source, File target, boolean replace) {
		try {
			// The result of making the parents is ignored. A missing folder shows up as a failed
			// copy.
			createParents(target);
			if (replace) {
				Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				// Without replace, an existing target makes the copy fail and return false.
				Files.copy(source.toPath(), target.toPath());
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	public static boolean move(File source, File target, boolean replace) {
		try {
			createParents(target);
			if (replace) {
				Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				// Without replace, an existing target makes the move fail and return false.
				Files.move(source.toPath(), target.toPath());
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Deletes {@code path}, a folder with all it holds; false where something stays. */
	public static boolean delete(Path path) {
		// A path that is not there counts as deleted. Files.exists follows links, so a broken link
		// counts as absent and is left in place.
		if (path == null || !Files.exists(path)) {
			return true;
		}
		// A folder goes with all its contents. A file is deleted without scheduling a deletion at
		// exit.
		return Files.isDirectory(path) ? clean(path, true) : delete(path.toFile(), false);
	}

	public static boolean delete(File file) {
		// A null file counts as deleted.
		return file == null || delete(file.toPath());
	}

	/** Deletes {@code file}; where it cannot be done now and {@code onExit}, when the program ends. */
	public static boolean delete(File file, boolean onExit) {
		// A file that is already gone also counts as deleted.
		if (file.delete() || !file.exists()) {
			return true;
		}
		if (onExit) {
			// The file is only removed at a normal shutdown of the JVM, so false is still returned
			// now.
			file.deleteOnExit();
		}
		return false;
	}
}
