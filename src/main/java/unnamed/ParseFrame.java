package unnamed;

/**
 * A block of a rule script being parsed.
 */
public class ParseFrame {
    private final BlockKind kind;
    /**
     * The line of the script where the block was opened.
     */
    private final int line;

    public ParseFrame(BlockKind kind, int line) {
        this.kind = kind;
        this.line = line;
    }

    public BlockKind getKind() {
        return kind;
    }

    public int getLine() {
        return line;
    }
}
