package unnamed;

import java.nio.file.Path;

/**
 * A document command: the file it was loaded from, the origin of that file and the data written with it.
 * {@link #DELETE_ITEMS} is the command that removes items from their scene.
 */
public class Command {

    public static final Command DELETE_ITEMS = new Command(null, FileResult.NULL);

    private final Path path;
    private final FileResult origin;
    private long id = -1L;
    private boolean linked;

    public String label;
    public byte[] data;
    public String sessionId;
    public String outputName;
    public boolean finished;

    public Command(Path path, FileResult origin) {
        this.path = path;
        this.origin = origin;
    }

    /** Origin of the command's file. */
    public FileResult i() {
        return origin;
    }

    public Path getPath() {
        return path;
    }

    public String getFileName() {
        return path == null ? null : path.getFileName().toString();
    }

    public String getName() {
        return label != null ? label : getFileName();
    }

    public long getId() {
        return id;
    }

    /** Takes the id of the command that loaded the same file; {@code linked} tells if it stays bound to it. */
    public void update(long id, boolean linked) {
        this.id = id;
        this.linked = linked;
    }

    public void finishCommand() {
        finished = true;
    }
}
