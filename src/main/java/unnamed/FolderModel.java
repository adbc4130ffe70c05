package unnamed;

import javax.swing.DefaultListModel;

/**
 * List model of the entries that a {@link FolderLoader} found in a folder.
 */
public class FolderModel extends DefaultListModel<SettingsFile> {
	/**
	 * Only the element type is fixed; all behaviour is that of DefaultListModel.
	 */
	private static final long serialVersionUID = 1L;
}
