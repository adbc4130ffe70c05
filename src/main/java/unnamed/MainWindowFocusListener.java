package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Shows the selection again in the viewer of a {@link MainWindow3} when the window gains the focus. */
class MainWindowFocusListener extends WindowAdapter {

    private final MainWindow3 window;

    MainWindowFocusListener(MainWindow3 window) {
        this.window = window;
    }

    /**
     * Delivered only when this is added with addWindowFocusListener; addWindowListener never calls
     * it.
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        window.refreshSelection(false);
    }
}
