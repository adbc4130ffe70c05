package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;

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
		// Without a log file the dialog opens empty. A failed read is only logged, and the dialog
		// still opens.
		LogDialog dialog = new LogDialog(target);
		try
		{
			// the status line of the application goes to the log (see Application2.showStatus)
			dialog.append(Log.currentLogFile == null ? "" : Files.readString(Log.currentLogFile));
		}
		catch (final IOException e)
		{
			Log.logger.error(Log.describe(e));
		}
		dialog.setVisible(true);
	}
}
