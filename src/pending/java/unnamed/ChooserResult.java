package unnamed;

import java.io.File;
import java.util.List;

/**
 * The answer of a file dialog of {@link FileDialogs}: whether the user approved it, and the files chosen.
 */
public class ChooserResult extends FileChooserResult {

	public ChooserResult(boolean approved, List<File> files) {
		super(approved, files);
	}
}
