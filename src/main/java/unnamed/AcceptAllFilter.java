package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts every file name; used by the AWT directory dialog.
 */
class AcceptAllFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// Every name is accepted, whatever the directory.
		return true;
	}
}
