package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The paths of the scans that the import dialog offers, in their given order.
 */
class PathComboModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	PathComboModel(ImportDialog2 dialog, List<Path> paths) {
		// The dialog is not kept; the paths are copied into an array in their order.
		super(paths.toArray(new Path[0]));
	}
}
