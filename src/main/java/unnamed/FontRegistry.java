package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fonts that this machine offers, read once.
 */
public final class FontRegistry {
    private static List<Font> fonts;

    private FontRegistry() {
    }

    /** @return all fonts of this machine */
    public static synchronized List<Font> fonts() {
        if (fonts == null) {
            // Unmodifiable, as every caller gets the same shared list.
            fonts = Collections.unmodifiableList(Arrays.asList(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        }
        return fonts;
    }

    /** @return the font of the given family or name, or null where this machine has none */
    public static Font find(String name) {
        if (name == null) {
            return null;
        }
        for (Font font : fonts()) {
            // A family or a face name matches; the first font in the machine's order wins.
            if (name.equals(font.getFamily()) || name.equals(font.getFontName())) {
                return font;
            }
        }
        return null;
    }
}
