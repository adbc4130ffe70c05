package unnamed;

import java.awt.Font;

/**
 * An item of a {@link FontFamilyComboBox}: a font family in the box's size, or, without a
 * name, the separator between the recent fonts and all others.
 */
class FontPreview {
    final String fontName;
    final Font font;

    FontPreview(FontFamilyComboBox box, String fontName) {
        this.fontName = fontName;
        // The separator has no font; the size is read here once, so a size change needs new items.
        this.font = fontName == null ? null : new Font(fontName, Font.PLAIN, box.getFontSize());
    }

    /** @return whether this item is the separator */
    boolean isSeparator() {
        return fontName == null;
    }

    @Override
    public String toString() {
        // The separator shows as empty text, never as "null".
        return fontName == null ? "" : fontName;
    }
}
