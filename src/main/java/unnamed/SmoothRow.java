package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import model.Shortcut;
import net.miginfocom.swing.MigLayout;

/**
 * A titled row of a {@link CorrectionPanel}: an editor for each shortcut of one group.
 */
class SmoothRow extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<SettingsPanel4> editors = new ArrayList<>();

	SmoothRow(List<Shortcut> shortcuts, String name, Runnable changeListener) {
		// One column that fills the width, with each editor on its own row.
		super(new MigLayout("wrap 1", "[grow,fill]", ""));
		setBorder(BorderFactory.createTitledBorder(name));
		for (Shortcut shortcut : shortcuts) {
			SettingsPanel4 editor = new SettingsPanel4(shortcut, changeListener);
			editors.add(editor);
			add(editor);
		}
	}

	/** Shows the shortcuts' keys in the editors; answers whether all could be shown. */
	boolean load() {
		// Stops at the first editor that fails; the editors after it are not checked.
		for (SettingsPanel4 editor : editors) {
			if (!editor.allValid()) {
				return false;
			}
		}
		return true;
	}

	/** Takes the keys of the editors into the shortcuts; answers whether all could be taken. */
	boolean store() {
		// Stops at the first editor that fails; the editors after it are not checked.
		for (SettingsPanel4 editor : editors) {
			if (!editor.allPresent()) {
				return false;
			}
		}
		return true;
	}

	/** The count of faults of the row: each shortcut without a valid key, and a clash between its shortcuts. */
	int errorCount() {
		int errors = 0;
		Shortcut[] shortcuts = new Shortcut[editors.size()];
		for (int i = 0; i < shortcuts.length; i++) {
			shortcuts[i] = editors.get(i).getModel();
			if (!shortcuts[i].isValid()) {
				errors++;
			}
		}
		// A clash adds one fault, however many shortcuts clash. For example, two invalid keys plus
		// a clash give 3.
		return Shortcut.hasConflict(shortcuts) ? errors + 1 : errors;
	}
}
