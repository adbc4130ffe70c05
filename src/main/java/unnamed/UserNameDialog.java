package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks the user for his full name, for a licence that is used offline.
 */
class UserNameDialog {

	private final Component owner;

	UserNameDialog(Component owner) {
		this.owner = owner;
	}

	/** The name the user typed; null where he cancelled. */
	String getUserName() {
		String name = JOptionPane.showInputDialog(owner, Messages2.get("Your full name:"), Messages2.get("Licence"),
				JOptionPane.QUESTION_MESSAGE);
		// Cancel gives null. Typed text is trimmed, so input of only spaces gives an empty name.
		return name == null ? null : name.trim();
	}
}
