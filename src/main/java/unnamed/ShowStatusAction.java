package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the status and log window over a {@link MainWindow2}.
 */
@SuppressWarnings("serial")
class ShowStatusAction extends AbstractAction
{
	final MainWindow2 owner;
	private final MainWindow2 target;

	ShowStatusAction(final MainWindow2 own, final String nm, final MainWindow2 instance)
	{
		super(nm);

		owner = own;

		target = instance;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		new LogDialog(target).setVisible(true);
	}
}
