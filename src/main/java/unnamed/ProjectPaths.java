package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.util.Pair;

/**
 * The folders in which the files converted for a project are written.
 */
final class ProjectPaths {

	private ProjectPaths() {
	}

	/**
	 * Makes a new folder for the converted files of a project.
	 *
	 * @param reader the project, or null
	 * @param temporary whether the folder is deleted once its files are taken over
	 * @return the folder, and whether it is to be deleted
	 */
	static Pair<Path, Boolean> outputDir(ProjectReader reader, boolean temporary) {
		try {
			// Each call makes a new folder under the system's temporary folder. Its prefix is
			// "model" when there is no project and "project" otherwise. The flag is only passed
			// back; nothing here deletes the folder.
			return new Pair<>(Files.createTempDirectory(reader == null ? "model" : "project"), temporary);
		} catch (IOException e) {
			// Rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
