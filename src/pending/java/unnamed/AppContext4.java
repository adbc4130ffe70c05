package unnamed;

/**
 * The running application as the model code sees it: the open project, the session, the trees that show the model,
 * and the viewports and commands of its parts. The application installs itself when it is made.
 */
public abstract class AppContext4 {
    private static AppContext4 instance;

    protected AppContext4() {
        instance = this;
    }

    /** Returns the running application. */
    public static AppContext4 getInstance() {
        return instance;
    }

    /** Returns the running application. */
    public static AppContext4 getContext() {
        return instance;
    }

    /** Returns the session of the user of the running application. */
    public static WebContext getSession() {
        return instance.session();
    }

    /** Tells whether the running application is busy with a task that the views must not disturb. */
    public static boolean isBusy() {
        return instance != null && instance.busy();
    }

    /** Returns the viewport that shows the part that the command belongs to. */
    public static Viewport viewportOf(Command2 command) {
        return instance.viewport(command);
    }

    /** Returns the command of the filter's part of the model. */
    public static Command2 forFilter(Filter filter) {
        return instance.command(filter);
    }

    public abstract Project2 getProject();

    /** Registers a tree that shows the model, to be told of the model's changes. */
    public abstract void register(SearchableTreeTable tree);

    protected abstract WebContext session();

    protected abstract boolean busy();

    protected abstract Viewport viewport(Command2 command);

    protected abstract Command2 command(Filter filter);
}
