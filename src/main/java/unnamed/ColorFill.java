/*
 * Paints a translucent solid rectangle over the whole of a displayable, starting at the origin and
 * sized by its width and height. Visibility comes only from the enabled flag. Color and alpha can
 * be replaced together at any time, and alpha is clamped only when painting.
 */
package unnamed;

import geometry.Point2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

public class ColorFill implements Paintable {

   private Color color = new Color(0, 0, 0);
   /**
    * Any float is stored as given, even outside 0..1, because paint clamps it before building the
    * composite.
    */
   private float alpha;

   public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

   public void setColorAndAlpha(Color color, float alpha) {
	   this.color = color;
       this.alpha = alpha;
   }

	public ColorFill(Color color, float alpha) {
		this.color = color;
		this.alpha = alpha;
	}

	@Override
	public boolean paint(Graphics2D g2, ViewMode viewMode, Defaults2 displayable) {
		Point2 p1 = new Point2(0.0, 0.0);
		int wid = displayable.getWidth();
		int height = displayable.getHeight();
		// Alpha is clamped to the range the composite accepts
		float compositeAlpha = Math.min(Math.max(alpha,0f),1f);
		// SRC_OVER blends the fill over what is already drawn; after clamping, an alpha of 1.5
		// becomes 1.0 and -0.2 becomes 0.0.
		final AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, compositeAlpha);
        Drawing.draw(g2, p1,wid, height, DrawMode.FILLED,
            new DrawStyle(color, null, null, null,
                alphaComposite, null, null));
        // Returns false no matter what was drawn.
        return false;
	}

	@Override
	public boolean isVisible(Defaults2 displayable) {
		return enabled;
	}

	/**
	 * Starts true, so a new fill is visible until setEnabled(false) is called.
	 */
	private boolean enabled = true;
}
