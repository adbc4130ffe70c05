package unnamed;

import geometry.Point32;

import java.nio.file.Path;
import java.util.List;

/**
 * A request to build a shape from a start point: what to search, where the result goes, and how it is named.
 */
public class BuildRequest implements ReportContext {

    /** The scene items searched for the shape's surface. */
    public List<BaseElement> items;
    public Point32 start;
    /** The project that the start point is given in. */
    public ProjectReader project;
    public boolean includeHidden;
    public int searchDepth;
    /** The folder the build writes its diagnostic files to, or null for none. */
    public Path outputDir;
    /** The {@link RunOptions} of the build. */
    public Object options;
    public Document3 document;
    /** The pattern of the built item's name, filled with its diameter; null for a numbered name. */
    public String nameFormat;

    /**
     * Volatile, so an abort from another thread is seen by the thread running the build.
     */
    private volatile boolean aborted;

    /** Asks the build to stop. */
    public void abort() {
        // One-way: nothing here clears the flag again.
        aborted = true;
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }
}
