package unnamed;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Passes a change of the language on to the open windows.
 */
final class LocaleRefresher {

	private LocaleRefresher() {
	}

	/** Makes the language of {@link Messages2} the one of new components, and lays the open windows out again. */
	static void refresh() {
		// Set first, so components created while the windows are updated already take the new
		// locale.
		JComponent.setDefaultLocale(Messages2.getLocale());
		for (Window window : Window.getWindows()) {
			window.setLocale(Messages2.getLocale());
			// Calls updateUI on every component of the window, then lays the window out again.
			SwingUtilities.updateComponentTreeUI(window);
		}
	}
}
