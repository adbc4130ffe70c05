/*
 * Refreshes the dialog when its window gains focus, first updating the manager's controller if a
 * manager is set; losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusRefresher implements WindowFocusListener {
	final LicenceDialog dialog;
	FocusRefresher(LicenceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void windowGainedFocus(WindowEvent e) {		
		if (dialog.manager != null) {
			dialog.manager.getController().update();
		}
		dialog.refresh();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {

		
	}				
}
