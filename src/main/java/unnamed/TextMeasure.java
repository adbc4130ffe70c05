/*
 * Measures the width and height of strings with the font and render context taken from a
 * Graphics2D at construction, so later font changes on that Graphics2D do not alter the results.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMeasure {
    private Font font;
    private FontRenderContext renderContext;
    
    public TextMeasure(Graphics2D graphics2d)
    {
        font = graphics2d.getFont();
        renderContext = graphics2d.getFontRenderContext();
    }
    
    /**
     * Both width and height come from the font's logical string bounds.
     */
    private Rectangle2D bounds(String s)
    {
        return font.getStringBounds(s, renderContext);
    }

    public double width(String s)
    {
        Rectangle2D rectangle2d = bounds(s);
        return rectangle2d.getWidth();
    }

    public double height(String s) {
        Rectangle2D rectangle2d = bounds(s);
        return rectangle2d.getHeight();
    }
}
