package unnamed;

import java.io.File;
import java.util.List;

/**
 * The answer of a file dialog of {@link FileDialogs}: whether the user approved it, the files chosen, and the
 * extension filter that was chosen, if any, as it was given: the program's {@link ExtensionFilter} or a JavaFX one.
 */
public class ChooserResult extends FileChooserResult {
	private final Object extensionFilter;

	public ChooserResult(boolean approved, List<File> files, Object extensionFilter) {
		super(approved, files);
		this.extensionFilter = extensionFilter;
	}

	public File getSelectedFile() {
		// The same file as getFile of the base result.
		return getFile();
	}

	/** @return the extension filter chosen, of the kind that was given, or null where none was */
	@SuppressWarnings("unchecked")
	public <F> F getExtensionFilter() {
		// The cast is unchecked. Asking for the wrong type fails with ClassCastException where the
		// caller assigns the result, not here.
		return (F) extensionFilter;
	}
}
