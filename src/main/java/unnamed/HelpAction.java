/*
 * A menu action that shows an information dialog over the main window, giving the window's title
 * and version.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class HelpAction extends AbstractAction
{
	final MainWindow5 owner;

	HelpAction(MainWindow5 owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Passing the owner as parent places the dialog over the main window.
		JOptionPane.showMessageDialog(owner, owner.getTitle() + " " + owner.getVersion(), owner.getTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
