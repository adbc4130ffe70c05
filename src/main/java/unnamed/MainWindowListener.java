package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

/**
 * Hides the views of a main window when it is closed.
 */
class MainWindowListener extends WindowAdapter
{
	/**
	 * The hide action of whichever window type was given; each constructor sets it.
	 */
	private final Consumer<Boolean> show;

	MainWindowListener(MainWindow3 window)
	{
		this.show = window::showWindow;
	}

	MainWindowListener(MainWindow5 window)
	{
		this.show = window::setViewsVisible;
	}

	/**
	 * Runs on the close request, before any dispose.
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		show.accept(false);
	}
}
