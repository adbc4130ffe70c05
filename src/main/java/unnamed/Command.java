package unnamed;

import java.nio.file.Path;

/**
 * A document command: the file it was loaded from, the origin of that file and the data written with it.
 * {@link #DELETE_ITEMS} is the command that removes items from their scene.
 */
public class Command implements Command2 {

    /**
     * Has no path and the NULL origin, so its file name and name are null unless a label is set.
     */
    public static final Command DELETE_ITEMS = new Command(null, FileResult.NULL);

    private final Path path;
    private final FileResult origin;
    /**
     * Stays -1 until update gives it the id of the command that loaded the same file.
     */
    private long id = -1L;
    private boolean linked;

    public String label;
    public byte[] data;
    public String sessionId;
    public String outputName;
    public boolean finished;
    /** The project whose imported file the command loads, or null. */
    public ProjectReader project;
    /** The state (items) read from the command's data, or null. */
    BaseState state;

    public Command(Path path, FileResult origin) {
        this.path = path;
        this.origin = origin;
    }

    /** Origin of the command's file. */
    public FileResult i() {
        return origin;
    }

    public ProjectReader getProject() {
        return project;
    }

    public Path getPath() {
        return path;
    }

    public String getFileName() {
        // Null when there is no path.
        return path == null ? null : path.getFileName().toString();
    }

    public String getName() {
        // A label, once set, takes precedence over the file name.
        return label != null ? label : getFileName();
    }

    public BaseState getState() {
        return state;
    }

    public long getId() {
        return id;
    }

    /** Takes the id of the command that loaded the same file; {@code linked} tells if it stays bound to it. */
    public void update(long id, boolean linked) {
        this.id = id;
        this.linked = linked;
    }

    /** Makes the project whose file the command loads ready to be read. */
    public void prepare() {
        // Does nothing without a project.
        if (project != null)
            project.prepare(true, false, false, new BackgroundTask(), 0);
    }

    public void finishCommand() {
        // Marked finished before the registry is told, so listeners see it done; without an
        // application instance nothing is fired.
        finished = true;
        Application2.findInstance().ifPresent(app -> app.getRegistry().fire(this, true));
    }
}
