/*
 * Shows a modal dialog where the user picks the standard or the advanced mode, sees which features
 * are enabled and which are not, and then confirms or cancels. The constructor builds the header,
 * two grouped radio buttons, the cancel and run buttons, and a styled text pane. It takes labels,
 * fonts, resources and layout constraints from a static string table. Clicking either radio button
 * calls printResults, which refills the pane through appendText. After the dialog hides, the
 * caller reads getResult and getMode; only the run button replaces the mode passed to the
 * constructor.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Mode selection dialog with a header panel, a mode choice panel and a text pane listing the features.
 */
public class ModeChoiceDialog extends JDialog {
    /**
     * Set up at the end of the constructor: fontStyle derives from a named style of the pane with
     * another font family, and errorStyle derives from fontStyle with a red foreground.
     */
    public Style defaultStyle;
    public Style fontStyle;
    public Style errorStyle;
    JRadioButton standardRadio;
    JRadioButton advancedRadio;
    private JPanel optionsPanel;
    private JPanel modePanel;
    private HeaderPanel headerPanel;
    private JButton runButton;
    /**
     * Starts at 2, the value of JOptionPane.CANCEL_OPTION; in this class only acceptAndClose sets
     * it to OK_OPTION.
     */
    public int result = 2;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public String text = "";
    /**
     * Holds the mode passed to the constructor until acceptAndClose replaces it with the radio
     * choice.
     */
    private EdfType mode = EdfType.UNDEFINED;
    /**
     * Used by the Escape key binding registered in the constructor, so Escape behaves like the
     * cancel button.
     */
    ActionListener escapeListener = e -> cancelAndClose();
    private JTextPane outputPane;
    private JScrollPane outputScroll;

	/**
	 * Filled by the static block below; the constructor and the output methods read their texts
	 * and constraints from it by index.
	 */
	private static final String[] strings;

	// Decodes the string table: each part is preceded by its length, the two blocks use different keys
	static {
		// Has 43 slots; the highest index read elsewhere in the class is 42.
		String[] decoded = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u001c';
		int pos = -1;
		int key = 26;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String part = data.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
				case 0 -> 18;
				case 1 -> 41;
				case 2 -> 28;
				case 3 -> 56;
				case 4 -> 73;
				case 5 -> 21;
				default -> 103;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After each part, the next character gives the length of the following part. When the
			// first block runs out, the loop switches once to the second block with its own key
			// and first length, then stops.
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\r';
			pos = -1;
			key = 117;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static final long serialVersionUID = -1385175209613859822L;

	public ModeChoiceDialog(JDialog dialog, EdfType mode) {
		// Application-modal, so a caller that shows the dialog waits until it is hidden again.
		super(dialog, Dialog.ModalityType.APPLICATION_MODAL);
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ModeChoiceDialog.class.getResource(strings[33])));
		this.mode = mode;
		// The window listener receives the initial mode as well as the dialog.
		addWindowListener(new ModeChoiceWindowListener(this, mode));
		setTitle(strings[4]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[40], strings[15]));

		// The slots are read before the components are built and checked at the end; if they are
		// null, an array of five null slots is installed.
		Guard[] checker = LicenseManager3.getConfigSlots();

		headerPanel = new HeaderPanel(false);
		getContentPane().add(headerPanel, strings[41]);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(modePanel, strings[20]);
		modePanel.setLayout(new MigLayout("", strings[1], strings[24]));

		standardRadio = new JRadioButton(strings[3]);
		standardRadio.setFont(new Font(strings[31], Font.PLAIN, 12));
		// Both radio buttons refresh the feature listing. The later setSelected call fires no
		// action event, so the pane keeps its initial text until the user clicks a button.
		standardRadio.addActionListener(e -> printResults());
		// The shared group keeps exactly one of the two buttons selected.
		modeGroup.add(standardRadio);
		// Standard is preselected, so acceptAndClose reports EDFSTANDARD unless the user picks
		// advanced.
		standardRadio.setSelected(true);
		modePanel.add(standardRadio, strings[34]);

		advancedRadio = new JRadioButton(strings[14]);
		advancedRadio.setFont(new Font(strings[35], Font.PLAIN, 12));
		advancedRadio.addActionListener(e -> printResults());
		modeGroup.add(advancedRadio);
		modePanel.add(advancedRadio, strings[21]);

		optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		getContentPane().add(optionsPanel, strings[0]);
		optionsPanel.setLayout(new MigLayout(strings[9], strings[17], strings[25]));

		JPanel panel = new JPanel();
		optionsPanel.add(panel, strings[18]);
		panel.setLayout(new MigLayout(strings[27], strings[2], strings[8]));

		JButton btnCancel = new JButton(strings[23]);
		btnCancel.setActionCommand(strings[6]);
		btnCancel.setIcon(IconLoader.loadIconFromNames(strings[19], strings[32], 16));
		btnCancel.addActionListener(e -> cancelAndClose());
		panel.add(btnCancel, strings[42]);

		runButton = new JButton(strings[5]);
		runButton.setFont(new Font(strings[35], Font.BOLD, 11));
		runButton.setActionCommand(strings[36]);
		runButton.setIcon(IconLoader.loadIconFromNames(strings[11], strings[13], 16));
		runButton.addActionListener(e -> acceptAndClose());
		// As the root pane's default button, the run button also fires when Enter is pressed.
		getRootPane().setDefaultButton(runButton);
		panel.add(runButton, strings[38]);

		outputScroll = new JScrollPane();
		getContentPane().add(outputScroll, strings[16]);

		outputPane = new JTextPane();
		outputScroll.setViewportView(outputPane);
		outputPane.setText(strings[39]);
		// pack resizes the dialog to the preferred size of its laid-out content, replacing the
		// earlier setSize; the dialog is then centered on the parent dialog.
		pack();
		setLocationRelativeTo(dialog);

		// Each added style inherits from the one before it, so errorStyle carries both the font
		// family and the red foreground.
		defaultStyle = outputPane.getStyle(strings[22]);
		fontStyle = outputPane.addStyle(strings[26], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, strings[29]);
		errorStyle = outputPane.addStyle(strings[37], fontStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);

		if (checker == null) {
			Guard.setSlots(new Guard[5]);
		}
	}

	// Lists the enabled features, then the other ones
    final void printResults() {
        // Runs on every radio click, so the document is emptied first and the listings do not
        // stack up.
        Guard[] checker = LicenseManager3.getConfigSlots();

        // Clear the output pane
        Document doc = outputPane.getDocument();
        try {
            // A failed removal is only logged at debug level, and the new listing is appended
            // after whatever text remains.
            doc.remove(0, doc.getLength());
        } catch (BadLocationException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

		// Two header entries come before each group, and features appear in the declaration order
		// of Feature.values().
		appendText(strings[30]);
		appendText(strings[7]);

		for (Feature feature : Feature.values()) {
			if (feature.isEnabled()) {
				appendText(feature.getLabel() + "\n");
			}
		}

		appendText("\n");
		appendText(strings[28]);
		appendText(strings[12]);

		// The second pass lists the complement, so each feature lands in one of the two sections
		// as long as isEnabled gives the same answer both times.
		for (Feature feature : Feature.values()) {
			if (!feature.isEnabled()) {
                appendText(feature.getLabel() + "\n");
            }
        }

		// After a listing is shown, the user can confirm the chosen mode.
		runButton.setEnabled(true);
    }

    // Helper to append text to the output pane
    public void appendText(String text) {
        // Moving the caret to the end and replacing the empty selection appends the text; the new
        // end position is then scrolled into view.
        try {
            Document doc = outputPane.getDocument();
            outputPane.setCaretPosition(doc.getLength());
            outputPane.replaceSelection(text);
            // modelToView can return null while the pane has no size yet, so the scroll step is
            // skipped in that case.
            Rectangle rc = outputPane.modelToView(doc.getLength());
            if (rc != null) outputPane.scrollRectToVisible(rc);
        } catch (BadLocationException e) {
            // This error goes to standard output, unlike the logger used in printResults.
            System.out.println(strings[10] + e);
        }
    }

    // Accept and close
    private void acceptAndClose() {
        // Also resets text to empty and takes the mode from the radio group.
        result = JOptionPane.OK_OPTION;
        setVisible(false);
        text = "";
        // If standard is selected the mode is EDFSTANDARD, otherwise EDFAVANCEE.
        mode = standardRadio.isSelected() ? EdfType.EDFSTANDARD : EdfType.EDFAVANCEE;
    }

    // Cancel and close
    final void cancelAndClose() {
        // Cancelling leaves mode and text unchanged, so getMode still returns the mode given to
        // the constructor or chosen in an earlier accept.
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Meant to be read after the dialog hides: OK_OPTION after the run button, CANCEL_OPTION after
     * cancel or Escape, otherwise the initial 2.
     */
    public int getResult() { return result; }
    public EdfType getMode() { return mode; }
}
