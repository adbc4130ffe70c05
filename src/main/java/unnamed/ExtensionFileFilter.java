/*
 * Accepts directories and files whose lowercased name ends with the camera file type's extension.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class ExtensionFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		if (pathname.isDirectory()) {
	        return true;
	    }
	    return pathname.getName().toLowerCase().endsWith(Camera.FILE_TYPE.extension());

	}
}
