package unnamed;

/**
 * The running application as the model code sees it: the open project, the session, the trees that show the model,
 * and the viewports and commands of its parts.
 */
public interface AppContext4 extends AppContext {
    /** Returns the running application. */
    static AppContext4 getInstance() {
        return AppContext3.current();
    }

    /** Returns the running application. */
    static AppContext4 getContext() {
        // Same as getInstance; both return what current() casts.
        return AppContext3.current();
    }

    /** Returns the session of the user of the running application. */
    static WebContext getSession() {
        return AppContext3.current().getSession();
    }

    /** Tells whether the running application is busy with a task that the views must not disturb. */
    static boolean isBusy() {
        final AppContext2 application = AppContext2.getInstance();
        // With no application yet there is nothing to be busy, so this gives false instead of
        // failing.
        return application != null && application.isBusy();
    }

    /** Returns the viewport that shows the part that the command belongs to. */
    static Viewport viewportOf(Command2 command) {
        // Elements name their own viewport; any other command gets the workspace, which is null
        // until a project is opened.
        return command instanceof Element2 ? ((Element2) command).getViewport() : AppContext3.current().getWorkspace();
    }

    /** Returns the command of the document's part of the model: the group of items that holds its data. */
    static Command2 forFilter(Document3 document) {
        return document.getState();
    }

    Project2 getProject();
}
