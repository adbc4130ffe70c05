package unnamed;

/**
 * Text pieces shared by the string helpers.
 */
public final class TextConstants {
    /**
     * The platform's line separator, so text written with it differs between systems.
     */
    public static final String NEWLINE = System.lineSeparator();

    private TextConstants() {
    }
}
