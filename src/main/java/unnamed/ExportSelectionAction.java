package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The export button of a {@link MainWindow5}: exports the elements of the current project that the user picks.
 */
class ExportSelectionAction extends AbstractAction
{
	final MainWindow5 owner;

	/** The node utilities of the current root are not needed: the window reads the elements itself. */
	ExportSelectionAction(MainWindow5 owner, String text, NodeUtils nodeUtils)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The press is forwarded as it is; choosing and reading the elements happens in the
		// window.
		owner.exportSelection();
	}
}
