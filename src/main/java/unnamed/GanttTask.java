package unnamed;

import java.util.List;

/**
 * A task of a sequence: an {@link Item5} that a data source owns.
 */
public class GanttTask extends Item5 {

	/** The data source that the task was made for. */
	private DataSource2 source;

	public GanttTask(DataSource2 owner) {
		super(owner);
	}

	/** Shows {@code item} placed by {@code matrix} in the layer of {@code layer}'s properties; no matrix: nothing. */
	public static void showEditor(Action2 item, geometry.Matrix4d matrix, PropertyBag layer) {
		// Only Content items are placed, and only with a matrix; anything else is skipped
		// silently.
		if (item instanceof Content content && matrix != null) {
			applyTo(content, matrix, layer);
		}
	}

	public void setSource(DataSource2 source) {
		this.source = source;
	}

	/** The menu of a task: that of {@link ItemMenus#buildItemMenu}. */
	@Override
	public List<MenuEntry> findItems(ClickContext context) {
		// Every task gets the same menu, whatever its source.
		return ItemMenus.buildItemMenu(context, AddonManager.getInstance());
	}
}
