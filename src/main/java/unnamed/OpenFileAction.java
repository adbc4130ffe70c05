/*
 * Prompts for one or more files through a chooser restricted to MainWindow2.videoFilter, then
 * wraps each file in a CacheReader and hands it to the owner's controller via loadFile. Dialog
 * texts, the notification text and the log prefix are read from a static label table decoded when
 * the class loads. Failures are caught per file, so the remaining files are still tried. The owner
 * is shown once every selected file has been handled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * {@link ActionListener} to be prompted
 * for and attempt to load a collection
 * of files.
 */
@SuppressWarnings("serial")
class OpenFileAction extends AbstractAction
{
	/**
	 * Source of contentPanel, controller and loaded; parent is used only as the chooser's parent.
	 */
	final MainWindow2	owner;
	private final MainWindow2	parent;
	
	/**
	 * {@link OpenFileAction} Constructor
	 *
	 * @param nm {@link String}
	 * @param frm {@link MainWindow2}
	 */
	OpenFileAction(final MainWindow2 own, final String nm, final MainWindow2 frm)
	{
		super(nm);
		
		owner = own;
		
		parent = frm;
	}
	
	/**
	 * Prompt for a collection of 1 or
	 * more files to be opened.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		final FileChooserDialog fc = new FileChooserDialog();
		
		fc.setDialogTitle(Messages.get(OpenFileAction.labels[2]));
		
		String pathname;
		
		pathname = Session.getMarker();
		
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setMultiSelectionEnabled(true);
		
		fc.addChoosableFileFilter(MainWindow2.videoFilter);
		fc.setFileFilter(MainWindow2.videoFilter);
		
		// Only APPROVE_OPTION leads to loading; any other result returns without touching the
		// owner.
		if (fc.showDialog(parent, Messages.get(OpenFileAction.labels[1])) == JFileChooser.APPROVE_OPTION)
		{
			{
				final File[] files = fc.getSelectedFiles();
				
				for (final File oFile : files) // open each specified file
				{
					pathname = oFile.getAbsolutePath();
					
					try (FileInputStream fis = new FileInputStream(pathname))
					{
						final CacheReader oReader = new CacheReader(fis);
						
						// Without a contentPanel no load or notification takes place for this
						// file.
						if (owner.contentPanel != null)
						{
							// loaded is replaced on each successful file, leaving the last one's
							// result.
							owner.loaded = owner.controller.loadFile(oReader, null);
							
							final NotificationButton notifier = NotificationButton.getInstance();
							// Adds a notification item and immediately pops it up.
							notifier.showPopupFor(notifier.addNewItem(labels[3]));
						}
					}
					catch (final Exception ex)
					{
						Log.logger.error(new StringBuilder(labels[0]).append(Log.stackTraceOf(ex)).toString());
					}
				}
				
				owner.setVisible(true);
			}
		}
	}
	
	private static final String[] labels;
	
	/**
	 * Rebuilds labels by walking length-prefixed segments of data and XORing each character with
	 * key ^ mask, with the mask chosen by index % 7. For example, in the first block at index 0
	 * the factor is 44 ^ 103 = 75. Both blocks start with a segment length of 34 ('"').
	 */
	static
	{
		// decode the encrypted label table
		final String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '"';
		int position = -1;
		boolean secondBlock = false;
		
		while (true)
		{
			final int key = secondBlock ? 7 : 44;
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			
			do
			{
				final int mask;
				
				switch (index % 7)
				{
					case 0:
						mask = 103;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 47;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			// Advancing past the segment lands on the next length character, if one remains.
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
				// The second block is entered only once; reaching its end breaks the loop.
				data = "";
				dataLength = data.length();
				segmentLength = '"';
				position = -1;
				secondBlock = true;
			}
		}
		
		labels = decoded;
	}
}
