package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The licence agreement that the user accepts before the first start, in the language that he chooses there.
 */
class LicenceDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String AGREEMENT = "Please read and accept the licence agreement to use this software.";

	/** Told of the change of language while the dialog is open; may be null. */
	final AddonManager manager;
	/** Whether the user accepted the agreement. */
	boolean accepted;
	/** The code of the language that the user chose, once he accepted. */
	String licenceValue;

	private final OptionComboBox languageBox = new OptionComboBox();
	private final JLabel languageLabel = new JLabel();
	private final JTextArea agreementText = new JTextArea(12, 50);
	private final JButton acceptButton = new JButton();
	private final JButton declineButton = new JButton();

	LicenceDialog(Window owner, AddonManager manager, String language) {
		// Application modal, so showing the dialog blocks the caller until close() runs. Closing
		// by the frame runs neither button, and accepted stays false.
		super(owner, ModalityType.APPLICATION_MODAL);
		this.manager = manager;
		// Selected before the listener is added. The constructor calls refresh itself below.
		languageBox.selectByCode(language);
		languageBox.addActionListener(e -> refresh());
		agreementText.setEditable(false);
		agreementText.setLineWrap(true);
		agreementText.setWrapStyleWord(true);
		acceptButton.addActionListener(e -> close(true));
		declineButton.addActionListener(e -> close(false));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(languageLabel);
		top.add(languageBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(acceptButton);
		buttons.add(declineButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(top, BorderLayout.NORTH);
		content.add(new JScrollPane(agreementText), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// The texts are refreshed on each focus gain as well as on each choice.
		addWindowFocusListener(new FocusRefresher(this));
		refresh();
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the texts in the chosen language. */
	final void refresh() {
		// Sets the locale for all later lookups, not just for this dialog.
		Messages2.setLocale(new Locale(languageBox.getSelectedCode()));
		setTitle(Messages2.get("Licence agreement"));
		languageLabel.setText(Messages2.get("Language"));
		// The English text doubles as its own lookup key.
		agreementText.setText(Messages2.get(AGREEMENT));
		acceptButton.setText(Messages2.get("Accept"));
		declineButton.setText(Messages2.get("Decline"));
	}

	private void close(boolean accept) {
		accepted = accept;
		// Null on decline, so callers can test this alone.
		licenceValue = accept ? languageBox.getSelectedCode() : null;
		setVisible(false);
		// Disposing frees the window, but the fields stay readable.
		dispose();
	}
}
