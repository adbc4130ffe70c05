package unnamed;

import java.util.Locale;

/**
 * The folders that an external program is handed on its command line, each as a key followed by the path.
 */
public enum PathKey {
	FOLDER_INPUT_PATH,
	FOLDER_OUTPUT_PATH;

	/** The key as it stands on the command line, e.g. {@code --folder-input-path}. */
	public String getKey() {
		// FOLDER_OUTPUT_PATH gives --folder-output-path. Locale.ROOT keeps the lower-casing the
		// same in every user locale.
		return "--" + name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
