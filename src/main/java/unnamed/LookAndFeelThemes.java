package unnamed;

/**
 * The look-and-feel themes under the name that the launchers and settings use; the themes themselves are those of
 * {@link AppConfig2}.
 */
public class LookAndFeelThemes extends AppConfig2 {
    /** the theme that a new installation starts with */
    public static final String defaultThemeName = LookAndFeelTheme.ALUMINIUM.getName();
}
