/*
 * A modal options dialog with three checkboxes and a pair of mutually exclusive radio buttons,
 * whose OK and Cancel buttons record an outcome code. A caller builds it with a parent window and
 * calls showRelativeTo, which blocks until accept or cancel hides the dialog. The caller then
 * reads the returned JOptionPane code and queries isChecked and isFirstSelected. The constructor
 * also reads the AxisAligner handedness at its start and, when Flag.current() is non-null, writes
 * it back at its end.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JCheckBox chckbxOne;
	private JCheckBox chckbxTwo;
	private JCheckBox chckbxThree;
	private JRadioButton rdbtnFirst;
	private JRadioButton rdbtnSecond;

	/**
	 * Starts at CANCEL_OPTION and is changed only by accept and cancel. It is not reset when the
	 * dialog is shown again, so a reshown dialog closed from its frame returns the previous
	 * outcome.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private static final String[] STRINGS;

	// decodes the class's encrypted string table
	static {
		String[] decoded = new String[29];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '!';
		int position = -1;
		int key = 37;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			position = -1;
			key = 126;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Opens the dialog on its own with no parent window; any exception is logged through Log and
	 * not rethrown.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}

	/**
	 * Matches the id against three string table entries, each tied to one checkbox. An unmatched
	 * id returns false, while a null id throws NullPointerException from equals.
	 */
	public boolean isChecked(String id) {
		if (id.equals(STRINGS[2])) {
			return chckbxTwo.isSelected();
		}
		if (id.equals(STRINGS[12])) {
			return chckbxThree.isSelected();
		}
		if (id.equals(STRINGS[9])) {
			return chckbxOne.isSelected();
		}
		return false;
	}

	/**
	 * Both radio buttons share buttonGroup and the first is preselected, so false here means the
	 * second one was picked.
	 */
	public boolean isFirstSelected() {
		return rdbtnFirst.isSelected();
	}

	/**
	 * Create the dialog.
	 */
	public OptionsDialog(Window parent) {
		// Application modality makes setVisible(true) in showRelativeTo block until the dialog is
		// hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		setTitle(Messages.format(STRINGS[0], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[26]);
		// Captured before the panels are built so the same value can be written back once the
		// constructor finishes.
		boolean rightHanded = AxisAligner.isRightHanded();
		contentPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[23]));

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, new Messages(STRINGS[5]).toString(), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		contentPanel.add(panel, STRINGS[25]);
		panel.setLayout(new MigLayout("", STRINGS[10], STRINGS[15]));

		chckbxOne = new JCheckBox(new Messages(STRINGS[7]).toString());
		panel.add(chckbxOne, STRINGS[6]);

		chckbxTwo = new JCheckBox(new Messages(STRINGS[18]).toString());
		panel.add(chckbxTwo, STRINGS[16]);

		chckbxThree = new JCheckBox(new Messages(STRINGS[3]).toString());
		panel.add(chckbxThree, STRINGS[1]);
		
		JPanel panel_1 = new JPanel();
		contentPanel.add(panel_1, STRINGS[13]);
		panel_1.setLayout(new MigLayout("", STRINGS[24], STRINGS[8]));

		rdbtnFirst = new JRadioButton(new Messages(STRINGS[19]).toString());
		buttonGroup.add(rdbtnFirst);
		panel_1.add(rdbtnFirst, STRINGS[27]);

		rdbtnSecond = new JRadioButton(new Messages(STRINGS[17]).toString());
		buttonGroup.add(rdbtnSecond);
		panel_1.add(rdbtnSecond, STRINGS[21]);

		// Preselecting guarantees the group has a selection even if the user touches neither
		// button.
		rdbtnFirst.setSelected(true);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, STRINGS[22]);
		{
			JButton okButton = new JButton(STRINGS[11]);
			okButton.addActionListener(e -> {
				accept();
			});
			okButton.setActionCommand(STRINGS[28]);
			buttonPane.add(okButton);
			// Pressing Enter anywhere in the dialog triggers OK.
			getRootPane().setDefaultButton(okButton);
		}
		{
			JButton cancelButton = new JButton(STRINGS[4]);
			cancelButton.addActionListener(e -> {
				cancel();
			});
			cancelButton.setActionCommand(STRINGS[14]);
			buttonPane.add(cancelButton);
		}

		pack();
		
		// The value is passed inverted because the setter takes left-handedness: a right-handed
		// true reading calls setLeftHanded(false).
		if (Flag.current() != null) {
			AxisAligner.setLeftHanded(!rightHanded);	
		}
	}

	/**
	 * Positions the dialog again here because the call in the constructor ran before pack gave it
	 * a size.
	 */
	public int showRelativeTo(Component relativeTo) {
		setLocationRelativeTo(relativeTo);
		setVisible(true);
		return result;
	}

	public void accept() {
		result = JOptionPane.OK_OPTION;
		// Hides instead of disposing, so the checkbox and radio states stay readable after
		// showRelativeTo returns.
		setVisible(false);
	}

	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

}
