package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class TextDialog extends JDialog {
   
	/**
	 * References for initial, expanded, minimized size, max size and preferred size after resize.
	 */
    public static final Dimension initialSize = new Dimension(350, 100);
    public static final Dimension expandedSize = new Dimension(350, 250);
    public static final Dimension collapsedSize = new Dimension(350, 100);
    public static final Dimension maximumSize = new Dimension(800, 600);
    public static final Dimension preferredSize = new Dimension(350, 80);
	
	// Scrollpane for further info window. 
	private JScrollPane scrollPane;
	private JTextArea detailArea;

	/**
	 * ActionListener for ESC key.
	 */
	ActionListener closeListener;
	
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\u0002';
		int position = -1;
		int key = 48;
		boolean lastPart = false;
		while (true) {
			char[] chars = data.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 73;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastPart) {
				data = "";
				dataLength = "".length();
				partLength = '\u0005';
				position = -1;
				key = 95;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
	
	/**
     * Builds a modal dialog with a message, two buttons and a hidden
     * details area that the second button shows and hides.
	 * @param title title of the dialog
	 * @param message short info message
	 * @param details additional info in separate window 
	 * @param parent parent window
	 */
	public TextDialog(final String title,final String message, final String details, final Window parent) {

		super(parent, ModalityType.APPLICATION_MODAL);
		closeListener = e -> {
			setVisible(false);
		};

		if (parent != null) {
			setLocationRelativeTo(parent);
		}

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		getRootPane().registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setMinimumSize(initialSize);
		setTitle(title);

		JTextArea infoArea = new JTextArea();
		infoArea.setEditable(false);
		
		if (message != null) {
			infoArea.setText(message);
		} else {
			infoArea.setText("");
		}

		JButton okButton = new JButton(strings[0]);
		JButton showInfoButton = new JButton(strings[5]);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(showInfoButton);

		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new BorderLayout());
		inputPanel.add(infoArea, strings[10]);
		inputPanel.add(buttonPanel, strings[11]);

		this.getContentPane().add(inputPanel, strings[1]);

		scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, strings[2]);

		detailArea = new JTextArea();
		detailArea.setEditable(false);
		if (details != null) {
			detailArea.setText(details);
		} else {
			detailArea.setText("");
		}
		scrollPane.setViewportView(detailArea);
		scrollPane.setVisible(false);

		okButton.addActionListener(e -> setVisible(false));

		showInfoButton.addActionListener(e -> {
			if (scrollPane.isVisible()) {
				scrollPane.setVisible(false);
				showInfoButton.setText(strings[9]);
				setMinimumSize(collapsedSize);

			} else {
				scrollPane.setVisible(true);
				showInfoButton.setText(strings[8]);
				setMinimumSize(expandedSize);
				setMaximumSize(maximumSize);
			}
			setPreferredSize(preferredSize);
			revalidate();
			repaint();
			pack();
		});

		scrollToTop();
	}


	public void scrollToTop() {
		detailArea.setCaretPosition(0);
	}

	/**
	 * Appends the details to a file whose name is built from the given
	 * prefix, the current date and a suffix.
	 * @param filename file name prefix
	 */
	public void saveToFile(String filename) {

		Path saveDir = Input.getInstance().getPath().getParent();

		final Date curDate = new Date();
		String dateString = (new SimpleDateFormat(strings[12]).format(curDate));
		dateString = dateString.replace("", "");
		dateString = dateString.replace("", "");
		filename += "" + dateString + ReportWriter.FILE_NAME_FORMAT.getSuffix();
		try {
			try (PrintWriter out = new PrintWriter(new FileWriter(saveDir.resolve(filename).toFile(), true))) {
				out.println(detailArea.getText());
				out.flush();
			}
		} catch (IOException e) {
			Log.logger.error(strings[7] + e.getMessage());
			Log.logger.error(Log.getStackTrace(e));
		}
	}
	
	public static void main(String[] args) {
     	
    	TextDialog sve = new TextDialog(strings[3], strings[4], 
    			strings[6], null);
    	sve.setVisible(true);
    }
	
}
