/*
 * Opens a ProjectFrame child window only when the controller's primary and secondary item
 * collections both hold at least one item. Otherwise it shows an information dialog naming each
 * empty collection. Message text and titles come from a static table decoded at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * ActionListener to open a child window if and only if both
 * of the controller's item collections are non-empty;
 * otherwise the missing items are reported.
 */
@SuppressWarnings("serial")
class ValidatedOpenAction extends AbstractAction
{
	final MainWindow2				owner;
	
	/**
	 * ValidatedOpenAction Constructor
	 * 
	 * @param name {@link String}
	 */
	ValidatedOpenAction(final MainWindow2 own, final String name)
	{
		super(name);
		
		owner = own;
	}

	/**
	 * Open a new child window.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if ((owner.controller.getPrimaryItems().size() == 0) || (owner.controller.getSecondaryItems().size() == 0))
		{
			final JOptionPane optionPane = new JOptionPane();
			
			// Starts empty so that the parts for each empty collection can be appended in turn;
			// when both are empty, the primary part comes first.
			String msg = "";
			
			if (owner.controller.getPrimaryItems().size() == 0)
			{
				msg = new StringBuilder(msg).append(messages[3]).toString();
			}
			
			if (owner.controller.getSecondaryItems().size() == 0)
			{
				msg = new StringBuilder(msg).append(messages[0]).toString();
			}
			
			JOptionPane.showMessageDialog(owner, msg, messages[1], JOptionPane.INFORMATION_MESSAGE);
		}
		else // open a new child project window
		{
			// The frame is registered with the controller before it is shown.
			final ProjectFrame editor = new ProjectFrame(messages[2], owner, null);
			owner.controller.addEditor(editor);
			editor.setVisible(true);
			editor.pack();
			
			owner.repaint();
		}
	}
	
	private static final String[] messages;
	
	/**
	 * Builds messages from length-prefixed segments of data, XORing each character with key ^
	 * mask, where the mask is chosen by index % 7. For example, at index 0 in the first block the
	 * factor is 33 ^ 67 = 98. The first block starts with a segment length of 79 and the second
	 * with 17.
	 */
	static
	{
		// decode the encrypted message table
		final String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = 'O';
		int position = -1;
		boolean secondBlock = false;
		
		while (true)
		{
			final int key = secondBlock ? 123 : 33;
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			
			do
			{
				final int mask;
				
				switch (index % 7)
				{
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 67;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 70;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			// The character after each segment gives the next segment's length; running out of
			// data moves on to the second block or ends the loop.
			if ((position += segmentLength) < dataLength)
			{
				segmentLength = data.charAt(position);
			}
			else if (secondBlock)
			{
				break;
			}
			else
			{
				data = "";
				dataLength = data.length();
				segmentLength = '\u0011';
				position = -1;
				secondBlock = true;
			}
		}
		
		messages = decoded;
	}
}
