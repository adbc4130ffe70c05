/*
 * Builds a small window that shows a read-only text pane, a text area and a button, placed with a
 * border layout by names taken from a decoded string table. setMessage wraps the given text
 * between two table entries and shows it in the pane. The static block fills the table once when
 * the class loads, so the constructor and setMessage read values that are already decoded.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane textPane;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AboutLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		// Closing this frame ends the whole JVM, not just this window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);
				   { textPane = new JTextPane(); textPane.setContentType(strings[6]);
					   textPane.setEditable(false);
					   textPane.setOpaque(false);
					   contentPanel.add(textPane, strings[3]);
					   }
				   { JTextArea textArea = new JTextArea(); contentPanel.add(textArea, strings[2]); }
				   { JButton btnNewButton = new JButton(strings[4]);
			   btnNewButton.addActionListener(new ButtonHandler(this));
					   contentPanel.add(btnNewButton, strings[5]); }
	}
	
	public void setMessage(String message) {
		textPane.setMaximumSize(new Dimension(100, 50));
		// Each call replaces the pane's whole text rather than appending to it.
		textPane.setText(strings[0]
		                         + message + strings[1]);
	}

   // Defines seven strings.
   private static final String[] strings;
   static {
   String[] strings2 = new String[7];
   int cntr = 0;
   String string = "";
   int length = string.length();
   char partLength = '\f';
   int position = -1;
   int key = 70;
   boolean secondPart = false;
   while (true) {
   position++;
   // A part starts one char after position and runs for partLength chars; the char right after it
   // gives the next part's length.
   char[] chars = string.substring(position, position + partLength).toCharArray();
   int index = 0;
   do {
   int mask;
   switch (index % 7) {
   case 0:
   mask = 101;
   break;
   case 1:
   mask = 118;
   break;
   case 2:
   mask = 81;
   break;
   case 3:
   mask = 67;
   break;
   case 4:
   mask = 84;
   break;
   case 5:
   mask = 105;
   break;
   default:
   mask = 78;
   break;
   }
   // The mask cycles every seven chars, so each char at index i is XORed with key ^ mask(i mod 7).
   chars[index] = (char) (chars[index] ^ (key ^ mask));
   index++;
   } while (index < chars.length);
	   strings2[cntr++] = new String(chars).intern();
	   position += partLength;
	   if (position < length) {
	   partLength = string.charAt(position);
	   continue;
	   }
	   // Both texts together must yield exactly as many parts as strings2 has slots, since cntr
	   // indexes it directly.
	   if (secondPart)
	   break;
	   // Moves on to the second encoded text.
	   string = "";
	   length = string.length();
	   partLength = '\005';
	   position = -1;
	   key = 77;
	   secondPart = true;
	   }
	   strings = strings2;
	   }
}
