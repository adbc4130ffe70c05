package unnamed;

/**
 * A shape node that belongs to a {@link Context3}.
 */
public class Node2 {
    /**
     * Subclasses reach the context directly.
     */
    protected final Context3 context;

    public Node2(Context3 context) {
        this.context = context;
    }
}
