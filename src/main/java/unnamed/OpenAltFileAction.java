/*
 * Lets the user pick one or more files in a chooser limited to MainWindow2.archiveFilter, then
 * reads each through a CacheReader and passes it to the owner's controller as an archive. The
 * dialog title, button text, notification text and log prefix come from a static label table built
 * once when the class loads. Each file is opened inside its own try block, so a failing file is
 * logged and the loop goes on to the next one. The owner window is made visible after the loop.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * {@link ActionListener} to prompt for and attempt
 * to load a collection of alternate file(s).
 */
@SuppressWarnings("serial")
class OpenAltFileAction extends AbstractAction
{
	/**
	 * Supplies contentPanel, controller and the loaded field; parent below only anchors the
	 * dialog.
	 */
	final MainWindow2	owner;
	private final MainWindow2	parent;
	
	/**
	 * {@link OpenAltFileAction} Constructor
	 *
	 * @param nm {@link String}
	 * @param frm {@link MainWindow2}
	 */
	OpenAltFileAction(final MainWindow2 own, final String nm, final MainWindow2 frm)
	{
		super(nm);
		
		owner = own;
		
		parent = frm;
	}
	
	/**
	 * Prompt for a collection of alternate
	 * file(s) to import. One or more files
	 * may be selected.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		final FileChooserDialog fc = new FileChooserDialog();
		
		fc.setDialogTitle(Messages.get(OpenAltFileAction.labels[3]));
		
		String pathname;
		
		pathname = Session.getMarker();
		
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// With the accept-all filter turned off, the archive filter is the only choice shown.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setMultiSelectionEnabled(true);
		
		fc.addChoosableFileFilter(MainWindow2.archiveFilter);
		fc.setFileFilter(MainWindow2.archiveFilter);
		
		// A cancelled or closed dialog skips all loading and leaves the window's visibility as it
		// was.
		if (fc.showDialog(parent, Messages.get(OpenAltFileAction.labels[1])) ==  JFileChooser.APPROVE_OPTION)
		{
			{
				final File[] files = fc.getSelectedFiles();
				
				for (final File oFile : files) // open each specified file
				{
					pathname = oFile.getAbsolutePath();
					
					try (FileInputStream fis = new FileInputStream(pathname))
					{
						final CacheReader oReader = new CacheReader(fis);
						
						// When contentPanel is null the file is still opened and closed, but
						// nothing is loaded and no notification appears.
						if (owner.contentPanel != null)
						{
							// Each file overwrites loaded, so after the loop it holds the result
							// of the last file that loaded without an exception.
							owner.loaded = owner.controller.loadArchive(oReader, null);
							
							final NotificationButton notifier = NotificationButton.getInstance();
							notifier.showPopupFor(notifier.addNewItem(OpenAltFileAction.labels[0]));
						}
					}
					catch (final Exception ex)
					{
						// Catches open failures and loader errors alike, logging the label prefix
						// followed by the stack trace.
						Log.logger.error(new StringBuilder(OpenAltFileAction.labels[2]).append(Log.stackTraceOf(ex)).toString());
					}
				}
				
				owner.setVisible(true);
			}
		}
	}
	
	private static final String[] labels;
	
	/**
	 * Fills labels from data, taken in segments: the first segment length is given up front, and
	 * each later segment is preceded by one character holding its length. Each character is XORed
	 * with key ^ mask, where the mask depends on index % 7. For example, at index 0 in the first
	 * block the factor is 125 ^ 24 = 101. After the first block's data runs out, a second block is
	 * read with its own key and starting length.
	 */
	static
	{
		// decode the encrypted label table
		final String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0014';
		int position = -1;
		boolean secondBlock = false;
		
		while (true)
		{
			final int key = secondBlock ? 106 : 125;
			position++;
			// position was just incremented, which skips the length character that sits before
			// each later segment.
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			
			do
			{
				final int mask;
				
				switch (index % 7)
				{
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 25;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			// When data remains, the character at the new position is the next segment's length.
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
				// Switches to the second block once and resets position, so the next loop pass
				// starts at index 0 of the new data.
				data = "";
				dataLength = data.length();
				segmentLength = '!';
				position = -1;
				secondBlock = true;
			}
		}
		
		labels = decoded;
	}
}
