package unnamed;

import java.io.File;

/**
 * The kinds of files that the application converts models to and from, each known by its extension.
 */
public enum ExportFormat implements FileConverter {
	/** the application's own project format */
	MSZ("msz"),
	/** the project format of the viewer */
	VSZ("vsz"),
	RVM("rvm"),
	OBJ("obj"),
	/** article list */
	ATT("att"),
	/** data list */
	DATAL("datal"),
	CSV("csv");

	private final ExtensionHelper extension;

	ExportFormat(String name) {
		// Each format has exactly one extension.
		this.extension = new FileExtension(name);
	}

	@Override
	public ExtensionHelper[] getExtensions() {
		// A new array on each call, so callers can change it without affecting the format.
		return new ExtensionHelper[] { extension };
	}

	/** whether the file has this format's extension */
	public boolean matches(File file) {
		return extension.accepts(file);
	}

	/** whether files with the extension are of this format */
	public boolean supports(ExtensionHelper unit) {
		// Same answer as the inherited accepts.
		return accepts(unit);
	}
}
