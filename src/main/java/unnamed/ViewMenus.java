package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * What the view menus of {@link ViewCommand} read from where they are shown: the view of the clicked component and the
 * element's own sub-menu.
 */
final class ViewMenus {
	private static int controlFlag;
	private static int branchFlag;

	private ViewMenus() {
	}

	static int controlFlag() {
		return controlFlag;
	}

	static int branchFlag() {
		return branchFlag;
	}

	/** The view that shows the component: that of the first canvas among it and its parents; else UNKNOWN. */
	static ViewMode viewModeOf(Component component) {
		// The walk goes up through the parents, so a component inside a canvas finds it, and the
		// nearest canvas wins.
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof Appearance2 canvas) {
				return canvas.getViewMode();
			}
		}
		return ViewMode.UNKNOWN;
	}

	/** The menu of a single element that gives one of its own, as a sub-menu; else {@code null}. */
	static SubMenuEntry findSubMenu(List<Action2> elements, Component fragment) {
		// No element, or more than one, gives no sub-menu of its own.
		if (elements.size() != 1) {
			return null;
		}
		Action2 own = elements.get(0);
		// The sub-menu is titled with the element's display name.
		return new SubMenuEntry(new Messages(own.getDisplayName())).addItems(new ClickContext(fragment, own).findItems());
	}
}
