package unnamed;

import java.util.List;

/**
 * A sequence of tasks, as the editors of the sequence take it: a {@link FileNode2} under a name.
 */
public class DataSource2 extends FileNode2 {

	public DataSource2(String name) {
		// FileNode2 is given null, and the name is set after construction.
		super(null);
		setName(name);
	}

	/** The menu of a sequence: that of {@link ItemMenus#buildFolderMenu}. */
	@Override
	public List<MenuEntry> findItems(ClickContext context) {
		return ItemMenus.buildFolderMenu(context, AddonManager.getInstance());
	}
}
