/*
 * Matches file names by extension, ignoring case: each pattern is lowercased, loses a leading star
 * and gains a leading dot if it has none, so "txt", ".txt" and "*.txt" all match "A.TXT".
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with one of the given extensions ("*" accepts all), under a label.
 */
public class ExtensionFilter implements FilenameFilter {

	private final String description;
	private final String[] extensions;

	public ExtensionFilter(String[] extensions) {
		this(null, extensions);
	}

	public ExtensionFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean accept(File dir, String name) {
		String lower = name.toLowerCase();
		for (String ext : extensions) {
			String e = ext.toLowerCase();
			// A lone star or star-dot-star accepts any name, even one without an extension; an
			// empty array accepts none.
			if (e.equals("*") || e.equals("*.*"))
				return true;
			if (e.startsWith("*"))
				e = e.substring(1);
			if (!e.startsWith("."))
				e = "." + e;
			if (lower.endsWith(e))
				return true;
		}
		return false;
	}
}
