package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * A simple class to hold the settings for one rule.
 *
 */
public class StyleSettings {
    /**
     * True: enable this rule.
     */
    boolean enabled = false;
    /**
     * Some priority order for the rules
     */
    int index = 0;
    /**
     * Label used to identify the rule
     */
    String label = "";
    /**
     * Font style for nodes matched by this rule.
     */
    Font font = RenderFactory.defaultFont.deriveFont(Font.PLAIN);
    Color color = RenderFactory.defaultColor;
}
