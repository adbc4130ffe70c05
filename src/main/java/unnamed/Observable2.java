package unnamed;

import java.util.List;

/**
 * A node of the tree of projects whose children and items are read from its settings, and read again on
 * {@link #refresh()}.
 */
public interface Observable2 {

	List<DeferredFactory> getChildren();

	List<FolderItem> getItems();

	/**
	 * Lists got before a refresh may not reflect the settings it reads.
	 */
	void refresh();
}
