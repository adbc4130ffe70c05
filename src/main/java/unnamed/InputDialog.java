/*
 * Shows a modal text-input dialog whose content pane is a JOptionPane. The option pane wraps a
 * message label and a pre-selected text field, with two option buttons labelled from a static
 * string table. When the option pane's value changes while the dialog is showing, propertyChange
 * records whether the chosen option matches table entry 2, then unregisters and hides the dialog.
 * Callers show the dialog, then read isConfirmed and getInputText. setVisible registers the dialog
 * with the application singleton when shown and unregisters it when hidden.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyFilter{
	JOptionPane optionPane;
	/**
	 * Becomes true only when the chosen option equals table entry 2; closing the window leaves it
	 * false.
	 */
	private boolean confirmed = false;
	/**
	 * Static initialization runs before instance field initializers, so the table is already
	 * filled here; the first option is the initial selection.
	 */
	private Object[] options = { strings[6],  strings[9]};
	JTextField inputField;
	private JLabel messageLabel;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getInputText() {
		return inputField.getText();
	}

	public InputDialog(Window frame, Component aComp, String currentValue, final String title, String message) {

		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// shown.
		super(frame, ModalityType.APPLICATION_MODAL);
		// create right dialog position
		final Dimension size = aComp != null ? aComp.getSize() : new Dimension(0, 0);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);
		if (size != null)
			setLocationRelativeTo(aComp);
		// This replaces the location set just above, using half the component's size: a 400x200
		// component gives position (200,100) at size 300x150.
		setBounds(size.width / 2, size.height / 2, 300, 150);
		final JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[1], strings[4]));
		messageLabel = new JLabel(message);
		panel.add(messageLabel, strings[0]);

		inputField = new JTextField(15);
		// String.valueOf turns a null currentValue into the text "null".
		inputField.setText(String.valueOf(currentValue));
		// Pre-selecting the text lets the first keystroke replace the current value.
		inputField.selectAll();
		panel.add(inputField, strings[5]);

		// A 1x1 ARGB image starts fully transparent, so the warning message type shows no visible
		// icon.
		final BufferedImage buff = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		final ImageIcon foo = new ImageIcon(buff);// that is a dummy icon to
		// trick the optionpane with
		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, foo, options, options[0]);
		setContentPane(optionPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new DialogWindowListener(this));
		addComponentListener(new DialogComponentListener(this));
		// Clicking an option sets the pane's value, which reaches propertyChange.
		optionPane.addPropertyChangeListener(this);
		if (frame != null)
			setLocationRelativeTo(frame);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		String prop = event.getPropertyName();

		// Reacts only while shown, only to this pane, and only to the two property names held in
		// the table.
		if (isVisible() && (event.getSource() == optionPane)
				&& (strings[8].equals(prop) || strings[3].equals(prop))) {
			final Object value = optionPane.getValue();
			if ((value instanceof String) && strings[2].equals((String) value))
				confirmed = true;
			Application2.getInstance().unregisterDialog(this);
			setVisible(false);
		}
	}

	@Override
	public void setVisible(final boolean b) {
		// When showing with no active guards, the dialog is registered and then immediately
		// unregistered again.
		final Guard[] guards = DialogRegistry.getActiveGuards();
		if(b){
			Application2.getInstance().registerDialog(this);
			if(guards == null)
				Application2.getInstance().unregisterDialog(this);
		} else
			Application2.getInstance().unregisterDialog(this);
		// For this modal dialog, showing blocks until it is hidden, so registration must happen
		// before this call.
		super.setVisible(b);
	}
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	private static final String okText;
	private static final String unusedText;
	private static final String strings[];
	// decodes the string table, read in two parts of length-prefixed chunks
	static{
		final String as[] = new String[10];
		int i = 0;

		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int pos = -1;
		int key = 12;
		boolean lastPart = false;
		// Each pass takes chunkLength chars after pos and XORs each with key ^ mask, where mask
		// cycles over seven values by index. The char right after a chunk gives the next chunk's
		// length. At the end of the first part, the second part starts with length 5 and key 30;
		// the end of that part stops the loop.
		while(true){
			pos++;
			final char ac[] = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do{
				final int mask;
				switch(k % 7){
				case 0:
					mask = 78;
					break;

				case 1:
					mask = 90;
					break;

				case 2:
					mask = 112;
					break;

				case 3:
					mask = 60;
					break;

				case 4:
					mask = 83;
					break;

				case 5:
					mask = 42;
					break;

				default:
					mask = 1;
					break;
				}
				ac[k] = (char)(ac[k] ^ (key ^ mask));
				k++;
			}while(k < ac.length);
			as[i++] = new String(ac).intern();
			pos += chunkLength;
			if(pos < dataLength){
				chunkLength = data.charAt(pos);
				continue;
			}
			if(lastPart)
				break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			pos = -1;
			key = 30;
		}

		strings = as;
		unusedText = strings[7];
		// This is the same entry that propertyChange compares the chosen option against.
		okText = strings[2];
	}
}
