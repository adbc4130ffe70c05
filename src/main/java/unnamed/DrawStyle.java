/*
 * Holds the drawing settings for a shape or text: a paint, stroke and composite for the fill, a
 * second set for the outline, and a table of text attributes. Callers read and replace each
 * setting through paired getters and setters. The full constructor simply forwards every argument
 * to the matching setter. A null field means that setting was never given.
 */
package unnamed;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

/**
 * <p>Class to hold the main "style data" structures used to drawing 2D shapes
 * geometry and text in a object.</p>
 */
public class DrawStyle {
  /**
   * Starts as an empty table, so a default-built style never returns null here. The getter hands
   * out this same table, so changes made by a caller show up in the style.
   */
  private      Hashtable<TextAttribute, Object> textAttributes = new Hashtable<TextAttribute, Object>();
  private               Paint fillPaint = null; 
  private               Paint outlinePaint = null;
  private              Stroke stroke = null;
  private              Stroke outlineStroke = null;
  private           Composite composite = null;
  private           Composite outlineComposite = null;
  public  Paint getFillPaint() { return(fillPaint); }
  public  Paint getOutlinePaint() { return(outlinePaint); }
  public Stroke getStroke() { return(stroke); }
  public Stroke getOutlineStroke() { return(outlineStroke); }
  public  Composite getComposite() { return(composite); }
  public  Composite getOutlineComposite() { return(outlineComposite); }
  public  Hashtable<TextAttribute, Object> getTextAttributes() { return(textAttributes); }
  public void setFillPaint(Paint paint) { fillPaint = paint; }
  public void setOutlinePaint(Paint paint) { outlinePaint = paint; }
  public void setStroke(Stroke stroke) { this.stroke = stroke; }
  public void setOutlineStroke(Stroke stroke) { this.outlineStroke = stroke; }
  public void setComposite(Composite composite) { this.composite = composite; }
  public void setOutlineComposite(Composite composite) { this.outlineComposite = composite; }
  /**
   * Replaces the table wholesale with no null check; passing null leaves later getTextAttributes
   * calls returning null.
   */
  public void setTextAttributes(Hashtable<TextAttribute, Object> attributes) { textAttributes = attributes; }
  /**
   * <p>Create a new object.</p>
   */
  public DrawStyle() { }
  /**
   * Create and initialize a new object with provided data.
   */
  public DrawStyle(Paint                                    fill,
                   Paint                                    outline,
                   Stroke                                   stroke,
                   Stroke                                   outlineStroke,
                   Composite                                draw,
                   Composite                                outlineComposite,
                   Hashtable<TextAttribute, Object>         style) {
    setFillPaint(fill);
    setOutlinePaint(outline);
    setStroke(stroke);
    setOutlineStroke(outlineStroke);
    setComposite(draw);
    setOutlineComposite(outlineComposite);
    // A null style argument here overwrites the empty default table, unlike the no-argument
    // constructor, which keeps it.
    setTextAttributes(style);
  }
}
