/*
 * Provides a modeless popup window that collects log text in a text pane, echoing each appended
 * text to standard output. The constructor lays out the pane and a close button and prepares three
 * styles exposed as public fields; append and clear work on the pane's document, and the close
 * button hides the window instead of disposing it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog {

	private JPanel contentPanel;
	public JTextPane textPane;

	public Style normalStyle;
	public Style monoStyle;
	public Style errorStyle;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[18];
		int count = decodeStrings("", 14, 20, decoded, 0);
		// The second call continues at the index the first returned, filling one shared array.
		decodeStrings("", 4, 77, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Decodes one part of the string table into target, starting at index count.
	 * Every entry but the first is preceded by a char holding its length.
	 * @return the next free index in target
	 */
	private static int decodeStrings(String text, int length, int key, String[] target, int count) {
		int pos = 0;
		while (true) {
			// Each char is XORed with key ^ mask, mask cycling through seven values by j % 7; the
			// char after each entry gives the next entry's length.
			char[] chars = text.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 24;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= text.length())
				return count;
			length = text.charAt(pos++);
		}
	}
	
	public LogDialog(Window parent) {
		super(parent,Dialog.ModalityType.MODELESS);
		setType(Window.Type.POPUP);
		setTitle(STRINGS[16]);
		
		// APPLICATION_EXCLUDE keeps this window usable while an application-modal dialog such as
		// EntryListDialog is open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		
		
		
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		boolean flag = RuntimeFlags.isEnabled();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[12], STRINGS[14]));

		
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, STRINGS[15]);
			panel.setLayout(new MigLayout(STRINGS[10], STRINGS[5], STRINGS[5]));
			textPane = new JTextPane();
			panel.add(textPane, STRINGS[11]);
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, STRINGS[8]);
			buttonPane.setLayout(new MigLayout("", STRINGS[0], STRINGS[17]));
			{
				JButton cancelButton = new JButton(STRINGS[3]);
				cancelButton.addActionListener((e)->{
					// Hides rather than disposes, so the text stays and the same dialog can be
					// shown again.
					setVisible(false);
					
				});
				buttonPane.add(cancelButton, STRINGS[2]);
			}
		}
		

		
		normalStyle = textPane.getStyle(STRINGS[6]);
		
		// monoStyle inherits from normalStyle and changes only the font family; errorStyle
		// inherits from monoStyle and adds a red foreground, so error text uses that font too.
		monoStyle = textPane.addStyle(STRINGS[9], normalStyle);
		StyleConstants.setFontFamily(monoStyle, STRINGS[1]);
		
		errorStyle = textPane.addStyle(STRINGS[7], monoStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);
		
		if (flag)
			Marker.mark(new Marker[4]);
		
	}

	public void append(String text) {
		// Every appended text also goes to standard output.
		System.out.println(text);
		try {
			Document document = textPane.getDocument();
			// Moving the caret to the end and replacing the empty selection appends the text at
			// the end wherever the user last clicked.
			textPane.setCaretPosition(document.getLength());
			textPane.replaceSelection(text);
			// modelToView can return null while the pane is not yet laid out, hence the check
			// before scrolling.
			Rectangle lastLine = textPane.modelToView(document.getLength());

			if (lastLine != null) {
				textPane.scrollRectToVisible(lastLine);
			}
		} catch (BadLocationException e) {
			System.out.println(STRINGS[4] + e);
		}
	}
	
	public void clear() {
		// Empties the document; the styles stay registered on the pane.
		textPane.setText("");
	}

	
	
}
