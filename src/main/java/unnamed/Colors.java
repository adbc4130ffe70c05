package unnamed;

import java.awt.Color;

/**
 * Background colours of the selected row in a {@link SearchableTreeTable}.
 */
public final class Colors {
    /** The usual selection background. */
    public static final Color SELECTION_BACKGROUND = new Color(184, 207, 229);
    /** The selection background while a search text is typed. */
    public static final Color SEARCH_BACKGROUND = new Color(255, 236, 160);
    /** The other colour of the blinking selection in search mode. */
    public static final Color BLINK_BACKGROUND = new Color(255, 200, 110);

    /**
     * Holds constants only; the private constructor keeps it from being created.
     */
    private Colors() {
    }
}
