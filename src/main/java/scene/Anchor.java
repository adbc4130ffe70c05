package scene;

/**
 * How a region clips the scene: it isolates what lies inside it, excludes it, or does neither.
 */
public enum Anchor {
    NONE,
    ISOLATE,
    EXCLUDE;

    /**
     * Parses a mode written by {@link #toString()}.
     * @param text the mode's name, in any case
     * @return the mode, or {@link #NONE} for an unknown name
     */
    public static Anchor fromString(String text) {
        // Case is ignored, so "isolate" parses as ISOLATE; null matches no name and gives NONE.
        for (Anchor anchor : values()) {
            if (anchor.name().equalsIgnoreCase(text)) {
                return anchor;
            }
        }
        return NONE;
    }
}
