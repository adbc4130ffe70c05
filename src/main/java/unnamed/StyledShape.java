/*
 * A shape with a color, plus width, height and visibility held in an AttributeSet2 that it
 * delegates to.
 */
package unnamed;

import java.awt.Color;

public class StyledShape implements Attributes3
{
	protected AttributeSet2 attributes = new AttributeSet2();
	protected Color color = Color.BLACK;

	@Override
	public int getWidth() { return attributes.getWidth(); }
	@Override
	public int getHeight() { return attributes.getHeight(); }
	@Override
	public boolean isVisible() { return attributes.isVisible(); }

	@Override
	public void setWidth(int width)
	{
		// If the held attributes report an enum class, a fresh AttributeSet2 copy replaces them
		// first, so the change affects only this shape.
		if (attributes.getClass().isEnum()) { attributes = new AttributeSet2(attributes); }
		attributes.setWidth(width);
	}

	@Override
	public void setHeight(int height)
	{
		if (attributes.getClass().isEnum()) { attributes = new AttributeSet2(attributes); }
		attributes.setHeight(height);
	}

	@Override
	public void setVisible(boolean flag)
	{
		if (attributes.getClass().isEnum()) { attributes = new AttributeSet2(attributes); }
		attributes.setVisible(flag);
	}

	public void setColor(Color color) { this.color = color; }
	public Color getColor() { return color; }

	/**
	 * Copies rather than shares the source; the color is left as is.
	 */
	public void copyFrom(Attributes3 attributes) { this.attributes = new AttributeSet2(attributes); }
}
