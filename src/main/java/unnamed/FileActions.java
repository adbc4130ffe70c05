/*
 * Swing handlers that act on a session's media files and entries: exporting them through a file
 * chooser, removing them after reference checks and confirmation, hiding them, and opening dialogs
 * or editors. Each handler gets the Session from the window or its arguments and asks it for
 * references or tasks. It then either shows a JOptionPane and stops, or changes the session
 * through remove, setHidden or its entry list. All dialog text and the export suffix come from the
 * strings table, which the class initializer fills before any handler can run.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileActions {

	

	
	/**
	 * Shows a chooser limited to the video filter, with the file's current path preselected. On
	 * approval (0 is APPROVE_OPTION) it exports to the chosen path with strings[16] appended, and
	 * logs any failure instead of throwing it.
	 */
	public static void exportFile(MainFrame f, MediaFile def)
	{
		final JFileChooser j = new JFileChooser();
		j.setDialogTitle(Messages.format(strings[8]));
		j.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String fullName = MediaFile.defaultFileName();
		// Without the accept-all filter, the video filter is the only choice the user has.
		j.setAcceptAllFileFilterUsed(false);
		j.addChoosableFileFilter(MainFrame.videoFilter);
		j.setFileFilter(MainFrame.videoFilter);
		File file = new File(def.getPath());
		j.setSelectedFile(file.getAbsoluteFile());

		int returnVal = j.showDialog(f, Messages.format(strings[5]));
		if (returnVal == 0) {
			final String name = j.getSelectedFile().getAbsolutePath() + strings[16];
			// Try-with-resources closes the stream even when export throws.
			try (var out = new FileOutputStream(name)) {
				def.export(new BufferedDataWriter(out), strings[6], strings[1], null, false, null);
				System.out.println(strings[3]);
			} catch (Exception e) {
				Log.logger.error(strings[9] + Log.stackTrace(e));
			}
			j.setVisible(true);
		}
	}

	
	
	/**
	 * Removes the file after confirmation, refusing while it is referenced
	 */				
	public static void removeFile(MainWindow2 f, MediaFile def) 
	{
		Session u = f.getController();

		// A reference found by this first lookup blocks removal outright, while hits from the
		// second lookup below only call for another confirmation.
		var refs = u.findReferences(def, true, false);
		if(refs.size() > 0) // check if in use
		{
			JOptionPane j = new JOptionPane ();
			j.showMessageDialog (f, strings[14], strings[10], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Get confirmation
		if (JOptionPane.showConfirmDialog (f, strings[15],
				strings[12], JOptionPane.YES_NO_OPTION) == 0)
		{
			// The lookup is repeated with its first flag cleared; any hit here leads to a second
			// question naming the file's path, and only a yes lets removal go on.
			refs = u.findReferences(def, false, false);
			if(refs.size() > 0)
			{
				int val = JOptionPane.showConfirmDialog (f, new StringBuilder(strings[7]).append(def.getPath()).append(strings[2]).append(strings[0]).toString(),
						strings[4], JOptionPane.YES_NO_OPTION);
				if(val != 0)
					return;
			}
			// Reached only after the first yes and, when the second lookup found references, a
			// second yes.
			u.remove(def);
			return;
		}			

	}
	
	/**
	 * Opens the dialog for the file, only if unreferenced
	 */
	
	public static void showUnusedFileDialog(MainWindow2 f, MediaFile def) 
	{
		Session u = f.getController();
		// Both flags are set here; any reference shows a message and the dialog is not opened.
		var refs = u.findReferences(def, true, true);
		if(refs.size() > 0) { // check if in use
			JOptionPane j = new JOptionPane ();
			j.showMessageDialog (f, strings[13], strings[11], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		else{
			final UnusedFileDialog c = new UnusedFileDialog (u, def);

			c.setVisible (true);
			c.pack ();
		}
	}
	
	/**
	 * Opens the file dialog with no reference check, unlike showUnusedFileDialog.
	 */
	public static void showFileDialog(Session u, MediaFile def) 
	{
		final MediaFileDialog c = new MediaFileDialog (u, def);

		c.setVisible (true);
		c.pack ();
	}
	
	/**
	 * Marks the session's view of the file as hidden; the file itself stays in the session.
	 */
	public static void hideFile(Session u, final MediaFile def) {
		u.setHidden(u.findView(def), true);		
	}

	/**
	 * Opens the editor of the path
	 */
	public static void openEditor(Session u, Entry path)
	{
		final ProjectEditorFrame c = new ProjectEditorFrame(u, path);

		c.setVisible(true);
		c.pack();
	}

	/**
	 * Opens the editor of the path, only if no item of the session uses it
	 */
	public static void showEditDialog(MainWindow2 f, Entry path)
	{
		Session u = f.getController();
		if(isUsed(u, path)) {
			JOptionPane.showMessageDialog(f, strings[13], strings[11], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		openEditor(u, path);
	}

	/**
	 * Takes the path out of the session's list; the items that use it keep it
	 */
	public static void hideItem(Session u, Entry path) {
		u.getEntries().remove(path);
	}

	/**
	 * Writes the path to a file that the user chooses
	 */
	public static void exportFile(MainWindow2 f, Entry path)
	{
		final JFileChooser j = new JFileChooser();
		j.setDialogTitle(Messages.format(strings[8]));
		j.setFileSelectionMode(JFileChooser.FILES_ONLY);
		j.setSelectedFile(new File(path.getName()));
		if (j.showDialog(f, Messages.format(strings[5])) == 0) {
			// The chosen file is used as picked, with no suffix and no filter, and save writes
			// straight to a DataOutputStream.
			try (var out = new DataOutputStream(new FileOutputStream(j.getSelectedFile()))) {
				path.save(out, strings[6], false, null);
			} catch (Exception e) {
				Log.logger.error(strings[9] + Log.stackTrace(e));
			}
		}
	}

	/**
	 * Removes the path after confirmation, refusing while an item uses it
	 */
	public static void deleteItem(MainWindow2 f, Entry path)
	{
		Session u = f.getController();
		if(isUsed(u, path)) {
			JOptionPane.showMessageDialog(f, strings[14], strings[10], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Only YES (0) removes the entry; NO or closing the dialog leaves it in place.
		if (JOptionPane.showConfirmDialog(f, strings[15], strings[12], JOptionPane.YES_NO_OPTION) == 0)
			u.getEntries().remove(path);
	}

	/**
	 * True when any task's range is this very entry object; identity decides, so an equal but
	 * distinct entry counts as unused.
	 */
	private static boolean isUsed(Session u, Entry path)
	{
		return u.getTasks().stream().anyMatch(task -> task.getRange() == path);
	}
	
	/**
	 * Dialog titles, messages and the export suffix, looked up by index; the two unpack calls fill
	 * all 17 slots.
	 */
	private final static String [] strings;

	static {
		var result = new String[17];
		// The first call fills from index 0 and returns the next free index, where the second call
		// continues, so both packed tables share one array.
		var count = unpack("", 'P', 10, result, 0);
		unpack("", '.', 125, result, count);
		strings = result;
	}

	/**
	 * Decodes the length-prefixed chunks of an obfuscated string table into the array,
	 * returning the next free index
	 */
	private static int unpack(String packed, char size, int seed, String[] into, int count)
	{
		// Chunks follow each other in packed. The first has length size, and each later chunk is
		// preceded by one char giving its length. For example, with size 10, chars 0 to 9 form the
		// first chunk, char 10 holds the next length, and that chunk starts at 11.
		var length = packed.length();
		var pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + size).toCharArray();
			for (var i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 48;
					break;
				}
				// Each char is XORed with seed combined with one of seven masks chosen by its
				// index within the chunk, so the mask pattern starts again at every chunk.
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
			}
			into[count++] = new String(chars).intern();
			// Stops once the position reaches the end and returns count, so a later call can
			// continue filling the array.
			if ((pos += size) >= length)
				return count;
			size = packed.charAt(pos);
		}
	}
	
}
