package unnamed;

/**
 * The label choices read from the render settings, and the label shown at present.
 */
public final class DisplayState {
    /**
     * Starts as an empty array and an empty string, never null.
     */
    public static String[] labelChoices = new String[0];
    public static String currentLabel = "";

    private DisplayState() {
    }
}
