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

	/** @return a new layout manager made from the specifications */
	public abstract LayoutManager build();
}
