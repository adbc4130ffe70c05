/*
 * Holds one mutable point with a colour, an optional scalar and grid row/column indices, as filled
 * by PointIterator, which reuses a single instance for every row. The position object is final but
 * is changed in place through the setPosition overloads, so a caller that keeps a point must copy
 * it with the copying constructor.
 */
package unnamed;

import java.awt.Color;

import geometry.Point32;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ColoredPoint
{
    final Point32 position;  
    /**
     * Starts as black, so hasColor and isColored report false only after setColor(null).
     */
    private Color  color  = Color.BLACK; 
    private Double scalar;
    int  rowIndex, colIndex;
    
    public double getX()
    {
        return position.x;
    }
    
    public double getY()
    {
        return position.y;
    }
    
    public double getZ()
    {
        return position.z;
    }
    
    public int getRowIndex()
    {
        return rowIndex;
    }
    
    public int getColIndex()
    {
        return colIndex;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public Double getScalar()
    {
        return scalar;
    }

    public void setScalar(Double scalar)
    {
        this.scalar = scalar;
    }
    
    public void setPosition(double x, double y, double z) {
        this.position.set(x, y, z);
    }
    
    /**
     * Copies the position only; colour, scalar and indices keep their current values.
     */
    void copyFrom(ColoredPoint pc) {
        this.position.set(pc.position);
    }
    
    void setPosition(Tuple3d p) {
        position.set(p);
    }
    
    void setPosition(Tuple3f p) {
        position.set(p);
    }
    
    boolean hasColor() {
        return getColor() != null;
    }
    
    boolean isColored() {
        return getColor() != null;
    }
    
    public boolean isOrigin() {
        return position.equals(new Point32(0.0, 0.0, 0.0));
    }
    
    ColoredPoint(double x, double y, double z) {
        this.position = new Point32(x, y, z);
    }
    
    /**
     * Copies the position into a new Point32 and the colour as a new Color built from its RGB
     * value, so alpha is not carried over; rowIndex and colIndex are not copied and stay 0.
     */
    ColoredPoint(ColoredPoint original) {
        this.position = new Point32();
        this.position.set(original.position);
        setScalar(original.getScalar());
        setColor(original.hasColor() ? new Color(original.getColor().getRGB()) : null);
    }
    
    public ColoredPoint() {
        this.position = new Point32();
    }

    public Point32 getPosition() {
        return position;
    }

}
