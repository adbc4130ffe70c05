package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Builds the entries that the panels of an element show: its tool bar, its menu and its hidden actions, each a list
 * of the default items (a button that runs the element, a lock toggle) and those that a subclass adds.
 */
public abstract class BaseActionProvider {

	/** width of the buttons of the entries */
	protected static final int buttonWidth = 24;

	/** the entry of the element's value: the default action */
	protected final Action3 valueLookup = new ItemGroup();

	/** layout of the lock toggle */
	protected final PanelBuilder lockDefinition = new LayoutBuilder("insets 0", "[]", "[]");

	/** @return the title of the entries */
	public abstract Messages getTitle();

	/**
	 * @param visibilities of the run button first and of the lock toggle last
	 */
	protected List<Action3> createItems(ColumnFactory fp, Visibility... visibilities) {
		List<Action3> items = new ArrayList<>();
		// The first visibility governs the run button, and the button is enabled when no
		// visibility is given at all. HIDDEN leaves the button out rather than hiding it.
		Visibility run = visibilities.length > 0 ? visibilities[0] : Visibility.ENABLED;
		// Only an Action2 gets a run button. Any other factory gets just the lock toggle and the
		// subclass entries.
		if (fp instanceof Action2 && run != Visibility.HIDDEN) {
			Action2 node = (Action2) fp;
			Messages title = getTitle();
			ButtonFactory button = new ButtonFactory(title, Messages.EMPTY, null, null, buttonWidth, run, true,
					JButton.class, null, null, new ApplyNodeAction(this, title.toString(), node));
			items.add(new ActionItem(title, new Column2.Key(title.toString()), node, button, null));
		}
		// The lock toggle takes the last visibility, so the toolbar's two values and the four of
		// buildActions both reach it. With a single value, run and lock share it.
		items.add(createLockAction(fp, visibilities.length > 0 ? visibilities[visibilities.length - 1] : Visibility.ENABLED));
		// Subclass entries are added after the defaults, so the run button, where present, is
		// always first.
		addItems(fp, items);
		return items;
	}

	public List<Action3> buildActions(ColumnFactory fp, Visibility vis, Visibility left, Visibility right, Visibility copy) {
		return createItems(fp, vis, left, right, copy);
	}

	public List<Action3> buildMenuItems(ColumnFactory fp) {
		return buildActions(fp, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED);
	}

	public List<Action3> buildToolbar(ColumnFactory fp) {
		return createItems(fp, Visibility.ENABLED, Visibility.ENABLED);
	}

	public List<Action3> buildHiddenActions(ColumnFactory fp) {
		// Hidden actions drop the run button but keep the lock toggle.
		return buildActions(fp, Visibility.HIDDEN, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED);
	}

	public ComponentItem createLockAction(ColumnFactory fp, Visibility vis) {
		return new ComponentItem(Messages.EMPTY, Flag.LOCK, fp, lockDefinition);
	}

	public Action3 getDefaultAction(Visibility hidden, Visibility readonly, ColumnFactory node) {
		return valueLookup;
	}

	/** Adds the entries of a subclass; adds none by default. */
	protected void addItems(ColumnFactory fp, List<Action3> items) {
	}
}
