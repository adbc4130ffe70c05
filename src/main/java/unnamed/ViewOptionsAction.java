package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the options of the views of a {@link MainWindow2}: the application's {@link OptionsDialog3}.
 */
@SuppressWarnings("serial")
class ViewOptionsAction extends AbstractAction
{
	final MainWindow2 owner;
	private final MainWindow2 target;

	ViewOptionsAction(final MainWindow2 own, final String nm, final MainWindow2 instance)
	{
		super(nm);

		owner = own;

		target = instance;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		OptionsDialog3 options = target.getSettings().getOptionsDialog();
		// The dialog is centred on target before it is shown.
		options.setLocationRelativeTo(target);
		options.setVisible(true);
	}
}
