/*
 * File chooser filter that accepts directories and files whose extension is in a set given at
 * construction. When the set is null, every file is accepted.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

class FileExtensionFilter extends FileFilter {
	    private final String description;
	    private Set<String> extensions;

	    public FileExtensionFilter(final String description, final String... acceptedExtensions) {
	        // The set is kept only when extensions were given and FeatureFlags.get() returns null;
	        // in every other case it ends up null, and accept returns true for all files.
	        String[] flags = FeatureFlags.get();
	        this.description = description;
	        if (acceptedExtensions != null) {
	            this.extensions = new HashSet<>(Arrays.asList(acceptedExtensions));
	            if (flags == null) {
	                return;
	            }
	        }
	        this.extensions = null;
	    }

	    @Override
	    public String getDescription() {
	        return this.description;
	    }

	    @Override
	    public boolean accept(final File f) {
	        if (this.extensions == null) {
	            return true;
	        } else if (f != null) {
	            // Directories always pass so the user can still navigate into them; a null file
	            // falls through and is rejected.
	            if (f.isDirectory()) {
	                return true;
	            } else {
	                String fileName = f.getName();
	                int i = fileName.lastIndexOf(46);
	                // The separator must be neither the first nor the last character, so names
	                // that start or end with it count as having no extension and are rejected. The
	                // extension is lower-cased before lookup, so set entries only match if they
	                // are lower case.
	                if (i > 0 && i < fileName.length() - 1) {
	                    String extension = fileName.substring(i + 1).toLowerCase();
	                    return this.extensions.contains(extension);
	                }
	            }
	        }
	        return false;
	    }
	}
