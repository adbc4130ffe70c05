package unnamed;

import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * The application as the windows that it opens see it: its session, its workspace, the actions of its trees, the
 * tracker of its background tasks, and the dialogs it keeps open. The running application with a user interface is
 * one.
 */
public class AppContext3 extends Application2 implements AppContext4 {
    /** The session of the user: the selected element is what the user works on. */
    private final WebContext session = new WebContext() {
        @Override
        public Command2 getCommand() {
            // Asked each time, so the command follows the selection rather than keeping the
            // element selected when the session was made.
            return getSelectedElement();
        }

        @Override
        public boolean canEdit(boolean notify) {
            final boolean editable = isEditable();
            // Only a refused edit with notify set beeps; a silent check disturbs no one.
            if (!editable && notify) {
                Toolkit.getDefaultToolkit().beep();
            }
            return editable;
        }
    };

    /** Returns the running application. */
    public static AppContext3 current() {
        // Throws ClassCastException where the current application is of another class.
        return (AppContext3) AppContext2.getCurrent();
    }

    public WebContext getSession() {
        return session;
    }

    /** Returns the project that the application runs, or {@code null} before one is opened. */
    public ProjectReader getWorkspace() {
        // The first viewport that is a ProjectReader is taken; null where none is.
        for (final Viewport viewport : getViewports()) {
            if (viewport instanceof ProjectReader) {
                return (ProjectReader) viewport;
            }
        }
        return null;
    }

    @Override
    public Project2 getProject() {
        return getWorkspace();
    }

    /** Returns the factory of the context menu actions of the application's trees; the application adds none. */
    public MenuEntryFactory getActions() {
        return null;
    }

    /** Returns the tracker that shows the progress of background tasks. */
    public EventDispatcher2 getTaskTracker() {
        return getDispatcher();
    }

    public void addDialog(JDialog dialog) {
        registerDialog(dialog);
    }

    public void removeDialog(JDialog dialog) {
        unregisterDialog(dialog);
    }
}
