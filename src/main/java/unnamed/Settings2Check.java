package unnamed;

import java.io.File;

/**
 * Checks whether a settings file of a project can be read.
 */
public enum Settings2Check {
	INSTANCE;

	/** Whether {@code file} (a settings file, or the project folder holding one) exists and can be read. */
	public boolean isAvailable(File file) {
		// A null file is false before any open is tried.
		return file != null && AppSettings2.open(file, false) != null;
	}
}
