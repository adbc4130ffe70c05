package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import geometry.Positionable;

/**
 * Copies text and positions to the system clipboard.
 */
public final class Clipboard2 {

	private Clipboard2() {
	}

	public static void copyText(String text) {
		StringSelection selection = new StringSelection(text);
		// The selection is its own clipboard owner, so nothing is told when another program takes
		// the clipboard over.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/** Copies the position as the copy menus format a row. */
	public static void copyItem(Positionable item) {
		// A null item leaves the clipboard as it was.
		if (item != null) {
			copyText(CopyMenu.formatRow(item));
		}
	}
}
