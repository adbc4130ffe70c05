package unnamed;

import javax.swing.JDialog;

/**
 * The application as the windows that it opens see it: its session, its workspace, the actions of its trees, the
 * tracker of its background tasks, and the dialogs it keeps open.
 */
public interface AppContext3 {
    /** Returns the running application. */
    static AppContext3 current() {
        return (AppContext3) AppContext2.getCurrent();
    }

    WebContext getSession();

    ProjectReader getWorkspace();

    /** Returns the factory of the context menu actions of the application's trees. */
    MenuEntryFactory getActions();

    /** Returns the tracker that shows the progress of background tasks. */
    EventDispatcher2 getTaskTracker();

    void addDialog(JDialog dialog);

    void removeDialog(JDialog dialog);
}
