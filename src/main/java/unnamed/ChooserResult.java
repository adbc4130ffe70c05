package unnamed;

import java.io.File;
import java.util.List;

/**
 * The answer of a file dialog of {@link FileDialogs}: whether the user approved it, the files chosen, and the
 * program's extension filter that was chosen, if any.
 */
public class ChooserResult extends FileChooserResult {
	private final ExtensionFilter extensionFilter;

	public ChooserResult(boolean approved, List<File> files, ExtensionFilter extensionFilter) {
		super(approved, files);
		this.extensionFilter = extensionFilter;
	}

	public File getSelectedFile() {
		return getFile();
	}

	/** @return the extension filter chosen, or null where none of the program's was */
	public ExtensionFilter getExtensionFilter() {
		return extensionFilter;
	}
}
