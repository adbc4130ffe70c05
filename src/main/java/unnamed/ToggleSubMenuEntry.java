package unnamed;

import javax.swing.Icon;

/** A sub-menu entry that is switched on, and then shown in bold, where its view offers its actions. */
public class ToggleSubMenuEntry extends SubMenuEntry {

	/**
	 * Both constructors only pass their arguments on to SubMenuEntry.
	 */
	public ToggleSubMenuEntry(final Messages nameKey, final Icon icon) {
		super(nameKey, icon);
	}

	public ToggleSubMenuEntry(final Messages nameKey, final String icon) {
		super(nameKey, icon);
	}
}
