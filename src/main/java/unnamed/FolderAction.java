/*
 * Picks several files in a chooser and hands them all to the owner window's import; cancelling
 * imports nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class FolderAction extends AbstractAction
{
	final MainWindow5 owner;

	FolderAction(MainWindow5 owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.addChoosableFileFilter(MainWindow5.secondaryFilter);
		// Set after the secondary filter so that the primary one is selected when the chooser
		// opens.
		chooser.setFileFilter(MainWindow5.primaryFilter);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
		{
			owner.importFiles(chooser.getSelectedFiles());
		}
	}
}
