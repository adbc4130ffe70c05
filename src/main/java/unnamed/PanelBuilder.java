package unnamed;

import java.awt.LayoutManager;

/**
 * Builds the layout of a panel from its layout, column and row specifications.
 */
public abstract class PanelBuilder {

	private static int[] sharedArray;

	public static int[] getSharedArray() {
		return sharedArray;
	}

	/** The constraints that the components laid out in it take. */
	public String prefix = "";

	public String getPrefix() {
		return prefix;
	}

	/** @return a new layout manager made from the specifications */
	public abstract LayoutManager build();

	public LayoutManager createLayout() {
		// Each call builds a new layout manager.
		return build();
	}
}
