/*
 * Swing action that, when fired, asks its owning window to export the current selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	final MainWindow5 owner;

	RefreshAction(MainWindow5 owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.exportSelection();
	}
}
