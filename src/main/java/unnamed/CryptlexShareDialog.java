package unnamed;

import javax.swing.JDialog;

/**
 * The {@link ShareDialog} of a licence that a licence server grants: the request goes to the server's page only, so
 * the dialog offers no mail.
 */
public class CryptlexShareDialog extends ShareDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Everything goes to ShareDialog unchanged; only the mail option differs.
	 */
	public CryptlexShareDialog(JDialog parent, boolean isActivated, String shareString, String footer,
			LicenseManager3 licenseManager) {
		super(parent, isActivated, shareString, footer, licenseManager);
	}

	/**
	 * The empty body means no mail option is ever added for this dialog.
	 */
	@Override
	protected void addMailOption(boolean isActivated, String shareText, LicenseManager3 licenseManager) {
		// a server licence is requested through the server's page alone
	}
}
