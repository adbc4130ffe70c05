package unnamed;

/**
 * The look-and-feel themes that {@link AppConfig2} can apply, in the order of {@link AppConfig2#themeNames}.
 */
public enum LookAndFeelTheme {
    AERO("Aero", "Aero"),
    FAST("Fast", "Fast"),
    MCWIN("McWin", "McWin"),
    ALUMINIUM("Aluminium", "Aluminium"),
    GRAPHITE("Graphite", "Graphite"),
    HIFI("HiFi", "HiFi"),
    NOIRE("Noire", "Noire"),
    TEXTURE("Texture", "Texture"),
    NIMBUS("Nimbus", "Nimbus");

    /**
     * The indexes come from this array, not from the declaration order, and it must stay in step
     * with AppConfig2#themeNames.
     */
    private static final LookAndFeelTheme[] ORDER = {AERO, FAST, MCWIN, ALUMINIUM, GRAPHITE, HIFI, NOIRE, TEXTURE, NIMBUS};

    private final String name;
    private final String label;

    LookAndFeelTheme(String name, String label) {
        this.name = name;
        this.label = label;
    }

    /** The theme at {@code index} of {@link AppConfig2#themeNames}. */
    public static LookAndFeelTheme fromIndex(int index) {
        // An index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        return ORDER[index];
    }

    /** The index of this theme in {@link AppConfig2#themeNames}. */
    public int getIndex() {
        for (int i = 0; i < ORDER.length; i++) {
            if (ORDER[i] == this) {
                return i;
            }
        }
        // Reached only by a constant left out of ORDER.
        return -1;
    }

    /** The name under which the theme is stored and applied. */
    public String getName() {
        return name;
    }

    /** The name shown to the user. */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return name;
    }
}
