/*
 * Builds a small window holding a color preview swatch, a check box and a text field, laid out
 * with MigLayout. Every caption and layout constraint comes from a string table that the static
 * initializer fills before any instance exists. The same block then creates the one shared preview
 * component, so the constructor only sizes it, borders it and gives it its action. main builds the
 * frame on the Swing event thread and logs any exception rather than letting it escape.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame2 extends JFrame 
{

	/**
	 * Static and created once in the static initializer, so every MainFrame2 uses this same
	 * component.
	 */
	static ColorPicker preview;
	private JTextField textField;
	private JCheckBox checkBox;

	public static void main(String[] args) 
	{
		EventQueue.invokeLater(() ->
		{
		      try
		      {
		    	MainFrame2 frame = new MainFrame2();
					frame.setVisible(true);
		      }
		      catch (Exception ex)
		      {
		        Log.logger.error(ex);		  
		      }
		    });
	}

	private JPanel contentPane;

	public MainFrame2() 
	{
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Read before any component is built; the value is kept until the end of the constructor,
		// where it decides whether Guard.setGuards runs.
		boolean e = ColorPicker.isActive();
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JPanel panel = new JPanel();
		contentPane.add(panel, strings[6]);
		panel.setLayout(new MigLayout("", strings[1], strings[2]));
		
	    // Already non-null here, because the static block creates it right after it fills strings.
	    preview.setBounds(0, 0, 32, 32);
	    LineBorder border = new LineBorder(Color.BLACK, 2);
	    preview.setBorder(border);
	    preview.setPreviewAction(new ColorPreviewAction(this, null, strings[7], preview));
		panel.add(preview, strings[3]);

		
		checkBox = new JCheckBox(strings[4]);
		boolean e2 = e;
		panel.add(checkBox, strings[0]);
		textField = new JTextField();
		panel.add(textField, strings[5]);
		textField.setColumns(10);
		// Runs only when ColorPicker.isActive() returned false at the start of the constructor,
		// and installs a four-slot array.
		if (!e2) {
			Guard.setGuards(new Guard[4]);
		}
	}
	private static final String[] strings;
	static {
		// Decodes the string table: two encoded sources, each a sequence of length-prefixed chunks
		String encoded = "";
		String[] array = new String[8];
		int count = 0;
		int abc = "".length();
		char abc2 = 14;
		int i = -1;
		int seed = 15;
		boolean second = false;
		while (true)
		{
			i++;
			char[] array3 = encoded.substring(i, i + abc2).toCharArray();
			int l = 0;
			do
			{
				// XORs each char with the seed and with one of seven key values picked by position
				// modulo 7, so positions 0, 7 and 14 share one key value.
				array3[l] ^= seed ^ ((l % 7) == 0 ? 125 : ((l % 7) == 1 ? 'a' : ((l % 7) == 2 ? 8 : ((l % 7) == 3 ? ')' : ((l % 7) == 4 ? '}' : ((l % 7) == 5 ? 16 : 11))))));
				l += 1;
			}
			while (l < array3.length);
			
			array[count++] = new String(array3).intern();
			// Moves past the chunk just read. If input remains, the char there is the next chunk's
			// length, and the i++ at the loop top steps over it.
			if ((i += abc2) < abc)
			{
				abc2 = encoded.charAt(i);
				continue;
			}
			if (second)
			{
				break;
			}
			// When the first source runs out, the cursor, length, first chunk size and seed are
			// reset for the second source; second makes the next run-out end the loop.
			encoded = "";
			abc = "".length();
			abc2 = 5;
			i = -1;
			seed = 23;
			second = true;
		}
		strings = array;
		preview = new ColorPicker();
	}
}
