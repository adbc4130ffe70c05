package unnamed;

/**
 * How a built item is joined to its neighbours: at its start, at its end, and once the build is done.
 */
public class ItemOptions {

    /**
     * Each flag is set once in the constructor; changing one needs a new set of options.
     */
    public final boolean connectStart;
    public final boolean connectEnd;
    public final boolean connectAfterBuild;

    public ItemOptions(boolean connectStart, boolean connectEnd, boolean connectAfterBuild) {
        this.connectStart = connectStart;
        this.connectEnd = connectEnd;
        this.connectAfterBuild = connectAfterBuild;
    }
}
