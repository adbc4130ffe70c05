package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * The user's side of a licence that a licence server grants: the licence dialog to activate it, and the end of the
 * server session when the dialog closes without a licence.
 */
final class CryptlexHandler {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private CryptlexHandler() {
	}

	/** Shows the licence dialog of {@code app} over {@code owner} (may be null) until the user closes it. */
	static void showDialog(Component owner, AppSettings app) {
		// A null owner gives a dialog with no parent window; otherwise it is placed over the
		// window that holds the owner.
		LicenseDialog dialog = new LicenseDialog(owner == null ? null : SwingUtilities.getWindowAncestor(owner), app);
		dialog.setVisible(true);
	}

	/** Lets the user activate the licence of {@code app} where it is not active yet. */
	static void handleActivation(Component owner, AppSettings app) {
		// An active licence needs no dialog, so nothing is shown then.
		if (!app.getLicenseManager().isActivated()) {
			showDialog(owner, app);
		}
	}

	/** Closes the server session of a licence dialog that closes without a licence. */
	static void handle(LicenseDialog dialog) {
		dialog.licenseManager.closeCryptlex();
	}
}
