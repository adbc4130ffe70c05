package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The state of a rule script being parsed: the open blocks, the errors found, and the rule tree being built.
 */
public class ParseContext implements RuleSettings {
    private final File file;
    private final Deque<ParseFrame> frames = new ArrayDeque<>();
    private final List<Exception> exceptions = new ArrayList<>();
    private ColumnListener root;
    private ColumnListener criteria;

    public ParseContext(File file) {
        this.file = file;
        // Starts from an empty condition group as the root, so getCriteria never returns null.
        setStore(null);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean isReady() {
        // Ready only means that no error was recorded; blocks may still be open.
        return isValid();
    }

    @Override
    public void setStore(ColumnListener root) {
        // A null store falls back to a new empty group. Either way, rules are added at the root
        // again.
        this.root = root == null ? new ConditionGroup(null, null, null) : root;
        this.criteria = this.root;
    }

    /** The node to which the rules being parsed are added. */
    public ColumnListener getCriteria() {
        return criteria;
    }

    public ColumnListener getCriteriaRoot() {
        return root;
    }

    /** Makes {@code node} the one to which rules are added; false where there is none. */
    public boolean accepts(ColumnListener node) {
        // A null node leaves the current target in place.
        if (node == null) return false;
        criteria = node;
        return true;
    }

    /** Whether blocks are left open. */
    public boolean hasMore() {
        return !frames.isEmpty();
    }

    public Deque<ParseFrame> getFrames() {
        return frames;
    }

    public void addException(Exception ex) {
        exceptions.add(ex);
    }

    public boolean hasErrors() {
        return !exceptions.isEmpty();
    }

    /** The first error found, or null. */
    public Exception getException() {
        // Later errors are kept, but only the first is reported here.
        return exceptions.isEmpty() ? null : exceptions.get(0);
    }

    public boolean isValid() {
        return !hasErrors();
    }

    public void reset() {
        // Drops the open blocks and errors and starts a new root; the file is kept.
        frames.clear();
        exceptions.clear();
        setStore(null);
    }
}
