package unnamed;

import java.awt.FlowLayout;

/**
 * Lays the buttons of a tool bar out in one left-aligned row with the given gap.
 */
public class ToolBarLayout extends FlowLayout {

	public ToolBarLayout(int gap) {
		// The gap is used both between buttons and around the row.
		super(FlowLayout.LEFT, gap, gap);
	}
}
