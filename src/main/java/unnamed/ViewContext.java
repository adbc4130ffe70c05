package unnamed;

/**
 * A range of offsets, from start to end, that a view works on.
 */
public class ViewContext {
    /**
     * Both ends are fixed once the context is made.
     */
    public final int start;
    public final int end;

    public ViewContext(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
