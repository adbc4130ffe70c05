package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Presents notification entries: lays them out and removes those that are closed.
 */
public interface Dialog2 {

	/**
	 * Returns the listener that removes the given item when it fires.
	 */
	ActionListener createRemoveListener(AttemptEvent item);

	void refreshPanel();

	void removeItemFromPopup(AttemptEvent item);

	/** Shows a plain information message over the given parent, which may be null. */
	static void showMessage(String title, String message, Component parent) {
		// With a null parent, the message uses a default frame and is centred on the screen.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
