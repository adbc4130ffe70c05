/*
 * Declares importers that decide from a file's name, through an extension helper, whether they
 * handle it, and then import it into an ImportTarget while logging.
 */
package unnamed;

import java.io.File;
import java.util.List;

import geometry.ImportTarget;
import javafx.stage.FileChooser;

public interface Importer {
	default boolean accepts(ReportExporter2 inp) {
		return false;
	}

	boolean importFile(File file, Action2 action, LogStore log, ImportTarget sink);

	boolean canSave();

	boolean importItem(ExtensionHelper ext);

	default boolean importName(String name) {
		return importItem(new FileExtension(name));
	}

	/**
	 * The name checks pass down to importItem, so an implementer overrides only that method.
	 */
	default boolean importFileName(File file) {
		return importName(file.getName());
	}

	FileChooserFilter buildFilter(List<FileChooserFilter> cache, List<ExtensionHelper> seen);

	FileChooser.ExtensionFilter buildExtensionFilter(List<FileChooser.ExtensionFilter> filters, List<String> extensions);
}
