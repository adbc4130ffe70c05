/*
 * Shows a modal dialog that mirrors the state of the license manager taken from the application
 * settings and lets the user activate, deactivate, share or load a license. The constructor builds
 * the Swing components through initComponents and its init helpers, then packs the dialog, or
 * closes it at once when the manager reports it is not online. refresh reads the manager and
 * rewrites every field; refreshStatus, refreshValidity, applyLicenseState and setActionButtons
 * choose the texts, colors and visible action buttons from manager state. Button handlers call the
 * manager, open helper dialogs or start ActivationTask and DeactivationTask, and dispose ends the
 * process when the license is not valid. All display texts come from the static strings table
 * filled by the class's static initializer.
 */
package unnamed;

import static unnamed.Messages2.translate;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * License file extensions built once in the static initializer from three table entries; they
	 * serve as the file chooser filter and as the test applied to dropped files.
	 */
	private static List<FileExtension> licenseFileKeys;

	private Icon icon = IconLoader.loadIconFromNames(strings[68], strings[83], 24);

	AppSettings context;

	LicenseManager3 licenseManager;

	/**
	 * Bound to the Escape key in the constructor, so Escape takes the same path as the close
	 * button: closeDialog, not dispose.
	 */
	ActionListener escapeAction = e -> closeDialog();

	private JButton primaryButton;

	JButton checkButton;

	private JTextField companyField;

	private JTextField mailField;

	private JPanel infoPanel;

	private JPanel userPanel;

	private JTextField statusField;

	private JTextField messageField;

	private JTextField nameField;

	JLabel messageLabel;

	private JPanel buttonPanel;

	private JLabel productLabel;

	private JPanel licensePanel;

	private JButton closeButton;

	private JTextField expiryField;

	private JTextField serialField;

	JButton secondaryButton;

	private JTextField hostIdField;

	private JButton tertiaryButton;

	/**
	 * Static, so it is shared by every dialog instance; onCheck sets it when a check dialog was
	 * confirmed, and promptQuit reads it through isActivated.
	 */
	static boolean activated;

	public static boolean isActivated() {
		return activated;
	}

	/**
	 * Components must exist before Escape is bound and before pack. When the manager is offline,
	 * closeDialog runs before the dialog was ever packed or shown.
	 */
	public LicenseDialog(Window owner, AppSettings context) {
		// Application modality means showRelativeTo blocks in setVisible(true) until the dialog is
		// hidden or disposed.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.context = context;
		licenseManager = this.context.getLicenseManager();
		BufferedImage iconImage = IconLoader.loadImage(strings[105]);
		// loadImage can return null; the window icon is set only when the image was found.
		if (iconImage != null) {
			setIconImage(iconImage);
		}
		setResizable(false);
		addComponentListener(new LayoutListener(this));
		addWindowListener(new WindowCloseListener(this));
		initComponents();
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (licenseManager.isOnline()) {
			pack();
			setLocationRelativeTo(owner);
		} else {
			closeDialog();
		}
	}

	@SuppressWarnings("unused")
	private Product getEdition() {
		LicenseManager2 store = licenseManager.getLicenseStore();
		// Falls back to MYSURVEYAPPLICATION when there is no store or the store has no product.
		return store != null && store.getProduct() != null ? store.getProduct() : Product.MYSURVEYAPPLICATION;
	}

	public void showRelativeTo(JFrame c) {
		setLocationRelativeTo(c);
		setVisible(true);
	}

	@Override
	public void dispose() {
		if (!licenseManager.isValid()) {
			System.exit(-1);
		}
		super.dispose();
	}

	/**
	 * Two paths, both ending in refreshStatus, a height recalculation and pack. When the manager
	 * is not activated, the product label gets a fixed text, the action buttons are disabled and
	 * the user fields are cleared. refreshStatus then runs and writes the message text and the
	 * user fields again from the manager.
	 */
	final void refresh() {
		licensePanel.setVisible(true);
		userPanel.setVisible(true);
		hostIdField.setText(licenseManager.getCustomerName());
		if (!licenseManager.isActivated()) {
			productLabel.setText(strings[55]);
			setButtonsEnabled(false);
			messageField.setText(translate(strings[52]));
			messageField.setForeground(Color.red);
			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
			setCloseButtonMode(false);
			refreshStatus();
			setSize(getWidth(), computeHeight());
			pack();
			return;
		}
		setButtonsEnabled(true);
		setCloseButtonMode(true);
		productLabel.setText(licenseManager.getProductId());
		hostIdField.setText(licenseManager.getCustomerName());
		expiryField.setText(licenseManager.getLicenseData());
		expiryField.setToolTipText(licenseManager.getLicenseData());
		refreshStatus();
		setSize(getWidth(), computeHeight());
		pack();
	}

	/**
	 * The 50-pixel margin is added to the bottom of the user panel when it is visible, otherwise
	 * to the bottom of the info panel, and the button panel height is added last. Example: info
	 * bottom 200, user bottom 320, buttons 40 gives 50+320+40 = 410. With the user panel hidden it
	 * gives 50+200+40 = 290.
	 */
	private int computeHeight() {
		final int margin = 50;
		int height = margin;
		height += (int) infoPanel.getBounds().getMaxY();
		if (userPanel.isVisible()) {
			// Replaces the sum, rather than adding to it, so the info panel bottom only counts
			// when the user panel is hidden.
			height = margin + (int) userPanel.getBounds().getMaxY();
		}
		height += buttonPanel.getHeight();
		return height;
	}

	/**
	 * The message starts as the manager's license info. A valid license is handed to
	 * applyLicenseState, which may replace that text. An invalid one shows and logs the validation
	 * status, hides all action buttons and puts the close button into its invalid mode. The
	 * hasLicense suffix is appended after either branch, and refreshValidity runs after them, so
	 * an expired date still switches the close button to invalid mode.
	 */
	private void refreshStatus() {
		messageField.setText(licenseManager.getLicenseInfo());
		if (licenseManager.isValid()) {
			applyLicenseState();
		} else {
			String validationStatusText = licenseManager.getValidationStatusText();
			messageField.setText(validationStatusText);
			Log.logger.error(strings[108] + validationStatusText);
			messageField.setForeground(Color.red);
			setActionButtons(LicenseAction.NONE);
			setCloseButtonMode(false);
		}
		if (licenseManager.hasLicense()) {
			messageField.setText(messageField.getText() + " " + translate(strings[112]));
		}
		refreshValidity();
		serialField.setText(licenseManager.getLicenseId());
		nameField.setText(licenseManager.getUserField(UserField.USER_NAME));
		mailField.setText(licenseManager.getUserField(UserField.USER_MAIL));
		companyField.setText(licenseManager.getUserField(UserField.USER_COMPANY));
	}

	/**
	 * Expiry is checked apart from validity: an expired license turns the date red and forces the
	 * close button into invalid mode, even after applyLicenseState set valid mode.
	 */
	private void refreshValidity() {
		statusField.setText(licenseManager.getExpiryDateText());
		if (licenseManager.isExpired()) {
			statusField.setForeground(Color.RED);
			setCloseButtonMode(false);
		} else {
			statusField.setForeground(Color.BLUE);
		}
	}

	/**
	 * Three states: active (green text, deactivate buttons, valid close mode), activation not
	 * required (blue text, no action buttons, valid close mode), and otherwise awaiting activation
	 * (activate buttons, invalid close mode, remaining days shown). In CRYPTLEX mode the message
	 * text from getLicenseInfo is kept and only the colors change.
	 */
	private void applyLicenseState() {
		if (licenseManager.isActive()) {
			if (licenseManager.getMode() != LicenceType.CRYPTLEX) {
				messageField.setText(translate(strings[95]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			setCloseButtonMode(true);
			setActionButtons(LicenseAction.DEACTIVATE_LICENSE);
			closeButton.setEnabled(true);
		} else if (licenseManager.isActivationNotRequired()) {
			if (licenseManager.getMode() != LicenceType.CRYPTLEX) {
				messageField.setText(translate(strings[21]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			statusField.setText(translate(strings[58]));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			setActionButtons(LicenseAction.NONE);
			setCloseButtonMode(true);
			closeButton.setEnabled(true);
		} else {
			if (licenseManager.getMode() != LicenceType.CRYPTLEX) {
				messageField.setText(translate(strings[107]));
			}
			// The status reads as a translated prefix followed directly by the remaining day count
			// from the manager.
			statusField.setText(
					translate(strings[103]) + licenseManager.getRemainingActivationDays((Date) null));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			setActionButtons(LicenseAction.ACTIVATE_LICENSE);
			setCloseButtonMode(false);
		}
	}

	/**
	 * The action command set here is what the handlers read. onAction dispatches on the primary
	 * button's command only. submitLicense treats a secondary command of ACTIVATE_LICENSE as
	 * sharing, and any other command as a path that first deletes the license file. The default
	 * case hides and disables all three buttons and sets NONE, so onAction then does nothing.
	 */
	private void setActionButtons(LicenseAction action) {
		switch (action) {
		case ACTIVATE_LICENSE: {
			// In on-premise mode the label is used untranslated.
			primaryButton.setText(licenseManager.isOnPremiseActive() ? strings[75] : translate(strings[96]));
			primaryButton.setActionCommand(action.name());
			primaryButton.setVisible(true);
			primaryButton.setEnabled(true);
			// Secondary and tertiary buttons are enabled only when the manager reports ready, so
			// an activate state can still show them greyed out.
			secondaryButton.setEnabled(licenseManager.isReady());
			secondaryButton.setVisible(true);
			secondaryButton.setActionCommand(action.name());
			secondaryButton.setText(translate(strings[82]));
			tertiaryButton.setText(translate(strings[70]));
			tertiaryButton.setEnabled(licenseManager.isReady());
			tertiaryButton.setVisible(true);
			break;
		}
		case DEACTIVATE_LICENSE: {
			primaryButton.setActionCommand(action.name());
			primaryButton.setText(translate(strings[4]));
			primaryButton.setText(licenseManager.isOnPremiseActive() ? strings[24] : translate(strings[87]));
			primaryButton.setEnabled(true);
			primaryButton.setVisible(true);
			secondaryButton.setActionCommand(action.name());
			secondaryButton.setText(translate(strings[46]));
			secondaryButton.setEnabled(licenseManager.isInitialized());
			secondaryButton.setVisible(true);
			tertiaryButton.setActionCommand(action.name());
			tertiaryButton.setText(translate(strings[54]));
			tertiaryButton.setEnabled(licenseManager.isNotCryptlexMode());
			tertiaryButton.setVisible(true);
			break;
		}
		default: {
			primaryButton.setActionCommand(LicenseAction.NONE.name());
			primaryButton.setVisible(false);
			primaryButton.setEnabled(false);
			secondaryButton.setActionCommand(LicenseAction.NONE.name());
			secondaryButton.setVisible(false);
			secondaryButton.setEnabled(false);
			tertiaryButton.setActionCommand(LicenseAction.NONE.name());
			tertiaryButton.setVisible(false);
			tertiaryButton.setEnabled(false);
			break;
		}
		}
	}

	/**
	 * A valid product opens the mode chooser; otherwise the server key dialog opens. The static
	 * activated flag is set and the dialog refreshed only when the helper returns true.
	 */
	private void onCheck(ActionEvent event) {
		boolean updated = false;
		if (licenseManager.isProductValid()) {
			updated = askLicenseKey();
		} else {
			updated = askRegistration();
		}
		if (updated) {
			LicenseDialog.activated = updated;
			refresh();
		}
	}

	/**
	 * Returns false on any result other than OK, leaving the product type unchanged.
	 */
	private boolean askLicenseKey() {
		EdfType edfType = licenseManager.getProductType();
		ModeChoiceDialog modeChoiceDialog = new ModeChoiceDialog(this, edfType);
		modeChoiceDialog.setVisible(true);
		if (modeChoiceDialog.getResult() != JOptionPane.OK_OPTION) {
			return false;
		}
		licenseManager.setProductType(modeChoiceDialog.getMode());
		return true;
	}

	/**
	 * Returns true whenever the key dialog was confirmed, even when the key is null or activation
	 * fails, so onCheck refreshes in those cases as well. Only a failed activation shows an error
	 * with the manager's validation status.
	 */
	private boolean askRegistration() {
		ServerKeyDialog serverKeyDialog = new ServerKeyDialog(this);
		serverKeyDialog.setVisible(true);
		if (serverKeyDialog.getResult() != JOptionPane.OK_OPTION) {
			return false;
		}
		String key = serverKeyDialog.getEnteredKey();
		if (key != null) {
			boolean activated = licenseManager.activate(key);
			if (!activated) {
				JOptionPane.showMessageDialog(this, strings[14] + licenseManager.getValidationStatusText(),
						strings[2], JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
	}

	/**
	 * The close button is switched to invalid mode before dispatch; the following refresh, if any,
	 * decides its final mode.
	 */
	private void onAction(ActionEvent event) {
		setCloseButtonMode(false);
		LicenseAction action = LicenseAction.fromCommand(primaryButton.getActionCommand());
		switch (action) {
		case ACTIVATE_LICENSE: {
			startActivation(event);
			break;
		}
		case DEACTIVATE_LICENSE: {
			startDeactivation(event);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Buttons and the check button are disabled around starting the task, and the message label
	 * gets its translated text.
	 */
	private void startActivation(ActionEvent event) {
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
		new ActivationTask(this).execute();
		messageLabel.setText(translate(strings[72]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * The flag is combined with manager state. Example: with b true and the manager not ready, the
	 * secondary button stays disabled while the primary one is enabled.
	 */
	private void setButtonsEnabled(boolean b) {
		primaryButton.setEnabled(b);
		secondaryButton.setEnabled(b && licenseManager.isReady());
		tertiaryButton.setEnabled(b && licenseManager.isNotCryptlexMode());
	}

	/**
	 * Starts the task first, then sets the message label and disables the action and check
	 * buttons.
	 */
	private void startDeactivation(ActionEvent event) {
		new DeactivationTask(this).execute();
		messageLabel.setText(translate(strings[59]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * Changes only the label and the icon variant within the same icon group; the enabled state is
	 * left unchanged.
	 */
	private void setCloseButtonMode(boolean valid) {
		String iconName = strings[7];
		if (valid) {
			closeButton.setText(translate(strings[20]));
			closeButton.setIcon(IconLoader.loadIconFromNames(iconName, strings[85], 24));
		} else {
			closeButton.setText(translate(strings[117]));
			closeButton.setIcon(IconLoader.loadIconFromNames(iconName, strings[26], 24));
		}
	}

	/**
	 * Shuts down the current application when there is one, runs the Cryptlex handler when the
	 * product type is UNDEFINED, then only hides the dialog. Hiding releases a blocked
	 * showRelativeTo caller without running dispose.
	 */
	final void closeDialog() {
		if (Application2.getCurrent() != null) {
			Application2.getCurrent().shutdown();
		}
		if (licenseManager.getProductType() == EdfType.UNDEFINED) {
			CryptlexHandler.handle(this);
		}
		setVisible(false);
	}

	@SuppressWarnings("unused")
	private void promptQuit() {
		// Nothing happens unless the static activated flag was set by onCheck.
		if (!isActivated()) {
			return;
		}
		if (true) {
			JOptionPane.showMessageDialog(this, translate(strings[69]), translate(strings[88]),
					JOptionPane.INFORMATION_MESSAGE);
		} else if (JOptionPane.showOptionDialog(this, translate(strings[43]), translate(strings[93]),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null,
				null) != JOptionPane.NO_OPTION) {
			return;
		}
		AddonManager addonManager = AddonManager.getInstance();
		// Either the addon manager or its context may be null; the context is closed only when
		// both exist.
		AppContext2 context = addonManager == null ? null : addonManager.getContext();
		if (context != null) {
			context.close();
		}
	}

	/**
	 * Builds the content in order: a raised header panel with the logo, an invisible checkbox,
	 * then the info, user and action panels. All layout constraints come from the strings table.
	 */
	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(translate(strings[66]));
		getContentPane().setLayout(new MigLayout("", strings[38], strings[92]));
		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		panel.setLayout(new MigLayout(strings[47], strings[90], strings[44]));
		JLabel logoLabel = new JLabel("");
		BufferedImage iconImage = IconLoader.loadImage(strings[0]);
		if (iconImage != null) {
			logoLabel.setIcon(new ImageIcon(iconImage));
		}
		panel.add(logoLabel, strings[15]);
		getContentPane().add(panel, strings[3]);
		JCheckBox hiddenCheckBox = new JCheckBox(translate(strings[115]));
		getContentPane().add(hiddenCheckBox, strings[1]);
		hiddenCheckBox.setVisible(false);
		initInfoPanel();
		initUserPanel();
		initActionPanel();
	}

	/**
	 * The license panel is built and nested into the info panel before the info panel joins the
	 * content pane. The host field is both disabled and read-only; refresh fills it with the
	 * customer name.
	 */
	private void initInfoPanel() {
		infoPanel = new JPanel();
		infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[100]), translate(strings[86]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		infoPanel.setLayout(new MigLayout("", strings[34], strings[61]));
		JLabel lblProduct = new JLabel(translate(strings[81]));
		infoPanel.add(lblProduct, strings[12]);
		productLabel = new JLabel();
		productLabel.setFont(new Font(strings[114], Font.BOLD, 14));
		infoPanel.add(productLabel, strings[73]);
		JLabel lblHostID = new JLabel(translate(strings[28]));
		infoPanel.add(lblHostID, strings[49]);
		hostIdField = new JTextField();
		hostIdField.setEnabled(false);
		hostIdField.setEditable(false);
		hostIdField.setColumns(10);
		infoPanel.add(hostIdField, strings[62]);
		initLicensePanel();
		getContentPane().add(infoPanel, strings[65]);
	}

	/**
	 * initButtons must run after licensePanel is created, because it adds the buttons to that
	 * panel. The fields added here are read-only and written only by refresh and refreshStatus.
	 */
	private void initLicensePanel() {
		licensePanel = new JPanel();
		licensePanel.setLayout(new MigLayout(strings[45], strings[111], strings[102]));
		JLabel lblMessage = new JLabel();
		lblMessage.setText(translate(strings[39]));
		licensePanel.add(lblMessage, strings[71]);
		messageField = new JTextField();
		messageField.setEditable(false);
		licensePanel.add(messageField, strings[56]);
		JLabel lblStatus = new JLabel();
		lblStatus.setText(translate(strings[51]));
		licensePanel.add(lblStatus, strings[6]);
		statusField = new JTextField();
		statusField.setEditable(false);
		licensePanel.add(statusField, strings[25]);
		JLabel lblSerial = new JLabel();
		lblSerial.setText(translate(strings[5]));
		licensePanel.add(lblSerial, strings[17]);
		serialField = new JTextField();
		serialField.setFont(new Font(strings[114], Font.PLAIN, 11));
		serialField.setEditable(false);
		licensePanel.add(serialField, strings[8]);
		JLabel lblExpire = new JLabel();
		lblExpire.setText(translate(strings[11]));
		licensePanel.add(lblExpire, strings[60]);
		expiryField = new JTextField();
		expiryField.setFont(new Font(strings[114], Font.ITALIC, 10));
		expiryField.setEditable(false);
		licensePanel.add(expiryField, strings[94]);
		initButtons();
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout(strings[47], strings[22], strings[80]));
		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		// A single space rather than empty text, so the label keeps a text line's height before
		// any message is set.
		messageLabel.setText(" ");
		messagePanel.add(messageLabel, strings[42]);
		licensePanel.add(messagePanel, strings[16]);
		infoPanel.add(licensePanel, strings[33]);
	}

	/**
	 * Each button gets its handler: primary calls onAction, secondary calls submitLicense,
	 * tertiary calls chooseLicenseFile. onFilesDropped is also registered through BindingHelper
	 * for the tertiary button. All three start with the ACTIVATE_LICENSE command until
	 * setActionButtons changes them.
	 */
	private void initButtons() {
		primaryButton = new JButton(translate(strings[77]));
		primaryButton.setFont(new Font(strings[53], Font.BOLD, 11));
		licensePanel.add(primaryButton, strings[64]);
		primaryButton.addActionListener(event -> onAction(event));
		primaryButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		secondaryButton = new JButton(translate(strings[113]));
		secondaryButton.addActionListener(event -> submitLicense());
		secondaryButton.setFont(new Font(strings[114], Font.BOLD, 11));
		secondaryButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		licensePanel.add(secondaryButton, strings[40]);
		tertiaryButton = new JButton(translate(strings[84]));
		tertiaryButton.addActionListener(event -> chooseLicenseFile());
		tertiaryButton.setFont(new Font(strings[114], Font.BOLD, 11));
		tertiaryButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		new BindingHelper(tertiaryButton, this::onFilesDropped);
		licensePanel.add(tertiaryButton, strings[35]);
	}

	/**
	 * The secondary button's command decides the share flag. When it is not sharing, the license
	 * file is deleted quietly before the dialog opens. CRYPTLEX mode gets its own share dialog
	 * subclass, and the dialog is refreshed once the share dialog's setVisible returns.
	 */
	private void submitLicense() {
		String actionTitle = "";
		boolean share = secondaryButton.getActionCommand().equals(LicenseAction.ACTIVATE_LICENSE.name());
		String appName = context.getAppName();
		// The host id passed to the share dialog comes from license4j's HardwareID based on the
		// host name.
		String hostId = HardwareID.getHardwareIDFromHostName();
		if (!share) {
			FileUtils.deleteQuietly(licenseManager.getLicenseFile(false));
		}
		Object producer = null;
		ShareDialog shareDialog;
		if (licenseManager.getMode() == LicenceType.CRYPTLEX) {
			shareDialog = new CryptlexShareDialog(this, share, appName, hostId, licenseManager);
		} else {
			shareDialog = new ShareDialog(this, share, appName, hostId, licenseManager);
		}
		shareDialog.setVisible(true);
		refresh();
	}

	/**
	 * The chooser allows a single file and offers only the license extension filter, with the
	 * all-files filter turned off. After loading, refresh runs, and a license that is still not
	 * active produces an error showing the stored license content.
	 */
	private void chooseLicenseFile() {
		FileChooserDialog fileChooserDialog = new FileChooserDialog();
		fileChooserDialog.setMultiSelectionEnabled(false);
		fileChooserDialog.setDialogTitle(translate(strings[74]));
		fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooserDialog.setAcceptAllFileFilterUsed(false);
		fileChooserDialog.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooserDialog.addChoosableFileFilter(
				new FileNameExtensionFilter(translate(strings[36]), FileExtension.toExtensions(licenseFileKeys)));
		boolean canceled = false;
		// Repeats the chooser while no file is chosen. Example: approving with no selection leaves
		// file null and reopens the chooser; cancelling sets canceled and ends the loop without
		// loading.
		for (File file = null; !canceled && file == null;) {
			if (fileChooserDialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = fileChooserDialog.getSelectedFile();
			} else {
				canceled = true;
			}
		}
		if (!canceled) {
			File selectedFile = fileChooserDialog.getSelectedFile();
			licenseManager.loadLicenseFile(selectedFile);
			refresh();
			if (!licenseManager.isActive()) {
				JOptionPane.showMessageDialog(this,
						translate(strings[48]) + licenseManager.getLicenseStore().getLicenseContent() + strings[9],
						translate(strings[89]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The check button calls onCheck and the close button calls closeDialog; the close button's
	 * text and icon are later replaced by setCloseButtonMode.
	 */
	private void initActionPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[47], strings[10], strings[23]));
		checkButton = new JButton();
		checkButton.setIcon(IconLoader.loadIconFromNames(strings[68], strings[104], 24));
		checkButton.setText(translate(strings[101]));
		checkButton.addActionListener(event -> onCheck(event));
		buttonPanel.add(checkButton, strings[76]);
		closeButton = new JButton(translate(strings[110]));
		closeButton.addActionListener(event -> closeDialog());
		closeButton.setIcon(IconLoader.loadIconFromNames(strings[68], strings[99], 24));
		buttonPanel.add(closeButton, strings[67]);
		getContentPane().add(buttonPanel, strings[41]);
	}

	/**
	 * All three fields are read-only; refreshStatus fills them from the manager's user fields, and
	 * the unactivated path of refresh clears them first.
	 */
	private void initUserPanel() {
		userPanel = new JPanel();
		userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[13]), translate(strings[19]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("", strings[91], strings[79]));
		JLabel lblName = new JLabel();
		lblName.setText(translate(strings[106]));
		nameField = new JTextField();
		nameField.setEditable(false);
		userPanel.add(lblName, strings[78]);
		userPanel.add(nameField, strings[50]);
		JLabel lblEMail = new JLabel();
		lblEMail.setText(translate(strings[32]));
		mailField = new JTextField();
		mailField.setEditable(false);
		userPanel.add(lblEMail, strings[29]);
		userPanel.add(mailField, strings[57]);
		JLabel lblCompany = new JLabel();
		lblCompany.setText(translate(strings[37]));
		companyField = new JTextField();
		companyField.setEditable(false);
		userPanel.add(lblCompany, strings[98]);
		userPanel.add(companyField, strings[63]);
		getContentPane().add(userPanel, strings[109]);
	}

	/**
	 * Only the first file is used, and a file whose extension is not in licenseFileKeys is ignored
	 * without any message. A match follows the same load, refresh and error path as
	 * chooseLicenseFile.
	 */
	private void onFilesDropped(File[] files) {
		if (CollectionUtil.isEmpty(files)) {
			return;
		}
		File licenseFile = files[0];
		if (licenseFileKeys.contains(FileExtension.of(licenseFile))) {
			licenseManager.loadLicenseFile(licenseFile);
			refresh();
			if (!licenseManager.isActive()) {
				JOptionPane.showMessageDialog(this,
						translate(strings[30]) + licenseManager.getLicenseStore().getLicenseContent() + strings[18],
						translate(strings[27]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// Decodes the string table: the data is read in length-prefixed chunks, each XOR-masked per character.
	static {
		// Holds 118 entries, indexes 0 to 117, the range used by the strings lookups above.
		String[] buf = new String[118];
		int bufIdx = 0;
		String str = "";
		int strLength = str.length();
		char c = 31;
		int i = -1;
		// Each chunk's length is the character that follows the previous chunk. The first source
		// text is decoded with key 117 in phase -1. Once it runs out, decoding switches to a
		// second source text with an initial length of 3, key 33 and phase 0, and ends when that
		// text runs out.
		decode: while (true) {
			int key = 117;
			i++;
			String chunk = str.substring(i, i + c);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					// The per-position mask repeats every seven characters and is XORed with the
					// key. Example: position 8 gives 8 % 7 = 1, mask 118, and with key 117 the
					// character is XORed with 117 ^ 118 = 3.
					switch (index % 7) {
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 44;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String decoded = new String(chars).intern();
				switch (phase) {
				case 0:
					buf[bufIdx++] = decoded;
					i += c;
					if (i < strLength) {
						c = str.charAt(i);
						break;
					}
					break decode;
				default:
					buf[bufIdx++] = decoded;
					i += c;
					if (i < strLength) {
						c = str.charAt(i);
						continue decode;
					}
					str = "";
					strLength = str.length();
					c = 3;
					i = -1;
					break;
				}
				key = 33;
				i++;
				chunk = str.substring(i, i + c);
				phase = 0;
			}
		}
		// Assigned only after every entry is decoded, so the extension list and the instance
		// fields that read strings see the full table.
		strings = buf;
		licenseFileKeys = List.of(new FileExtension(buf[97]), new FileExtension(buf[31]),
				new FileExtension(buf[116]));
		activated = false;
	}

	/**
	 * Declared after the static block; Java allows the block to assign it first, because the block
	 * only writes the field and never reads it.
	 */
	private static final String[] strings;
}
