package unnamed;

import java.awt.Color;

/**
 * Colours of the application's own widgets (dock titles, progress bars, focused fields, warnings).
 */
public final class Theme {
    /** foreground of a field whose value needs attention */
    public static final Color WARNING_COLOR = new Color(220, 170, 0);
    /**
     * Another name for WARNING_COLOR, holding the same instance.
     */
    public static final Color WarningColor = WARNING_COLOR;

    /** background of a text field that holds the focus */
    public static final Color focusedBackground = new Color(255, 255, 210);
    /** foreground of progress bars */
    public static final Color progressColor = new Color(70, 140, 220);
    /** background of selected table rows */
    public static final Color selectionBackground = Colors.SELECTION_BACKGROUND;

    /** gradient colours of dock titles, by the tag that the title starts with */
    public static final Color defaultActive = new Color(99, 130, 191);
    public static final Color defaultInactive = new Color(160, 175, 200);
    public static final Color firstTagActive = new Color(60, 160, 90);
    public static final Color firstTagInactive = new Color(150, 195, 160);
    public static final Color secondTagActive = new Color(200, 120, 40);
    public static final Color secondTagInactive = new Color(215, 180, 140);
    public static final Color fourthTagActive = new Color(150, 80, 170);
    public static final Color fourthTagInactive = new Color(190, 165, 200);

    private Theme() {
    }

    /**
     * Darkens a light colour, or lightens a dark one, by the given amount on each channel.
     */
    public static Color shade(Color color, int amount) {
        // Integer mean of the three channels; above 127 counts as light.
        int brightness = (color.getRed() + color.getGreen() + color.getBlue()) / 3;
        // Example: white with amount 40 gives 215, 215, 215; black with amount 40 gives 40, 40,
        // 40.
        int step = brightness > 127 ? -amount : amount;
        // Each channel is clamped to 0..255 so a large amount does not make Color throw; alpha is
        // kept.
        return new Color(clamp(color.getRed() + step), clamp(color.getGreen() + step), clamp(color.getBlue() + step),
                color.getAlpha());
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
