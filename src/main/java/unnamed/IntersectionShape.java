/*
 * Combines several Mark shapes into their intersection, where a point counts as inside only if
 * every component contains it. Classification, signed distance and bound distance are each folded
 * over the component array. Material, surface, bounds and point-inside queries throw
 * UnsupportedOperationException, and the child queries all report no children. With an empty
 * array, contains is true, classify gives INCLUDED, signedDistance gives negative infinity and
 * boundDistance gives positive infinity.
 */
package unnamed;

import annotations.NonNull;
import geometry.Bounds;
import geometry.DispatchEvent;
import geometry.Matrix;
import geometry.ZoneInfo;

public class IntersectionShape implements Mark {

    private Mark[] shapes;

    public Mark[] getShapes() {
        return shapes;
    }

    public IntersectionShape(Mark... shapes) {
        this.shapes = shapes;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // The first component that rejects the point ends the check.
        for (Mark shape : shapes) {
            if (!shape.contains(x, y, z)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Inclusion classify(BoundingBox2 bb) {
        // The result starts at INCLUDED. An EXCLUDED component ends the scan at once. A PARTIALLY
        // component lowers the result, but the scan goes on because a later component may still
        // exclude the box.
        Inclusion retInclusion = Inclusion.INCLUDED;

        for (Mark shape : shapes) {
            Inclusion inclusion = shape.classify(bb);

            if (inclusion == Inclusion.EXCLUDED) {
                return Inclusion.EXCLUDED;
            } else if (inclusion == Inclusion.PARTIALLY) {
                retInclusion = inclusion;
            }
        }

        return retInclusion;
    }

    @Override
    public double signedDistance(double x, double y, double z) {
        // The intersection's signed distance is the largest of the components' distances. For
        // example, component distances -2 and 3 give 3, which is outside because the point lies
        // outside the second shape.
        double distMax = Double.NEGATIVE_INFINITY;

        for (Mark shape : shapes) {
            double dist = shape.signedDistance(x, y, z);
            if (dist > distMax) {
                distMax = dist;
            }
        }

        return distMax;
    }

    @Override
    public double boundDistance(double x, double y, double z) {
        // Takes the smallest component bound distance, the opposite fold to signedDistance.
        double distMin = Double.POSITIVE_INFINITY;

        for (Mark shape : shapes) {
            double dist = shape.boundDistance(x, y, z);
            if (dist < distMin) {
                distMin = dist;
            }
        }

        return distMin;
    }

    @Override
    public ZoneInfo getMaterial() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMaterial(ZoneInfo material) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ZoneInfo getSurface(Matrix affineTransform,
                                             Attributes2 LIA,
                                             boolean useextvol,
                                             boolean usewob,
                                             boolean wlaa) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ZoneInfo getSurface(Matrix affineTransform,
                               Attributes2 LIA, boolean useextvol, boolean usewob) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInside(float x, float y, float z, boolean order_independent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bounds getBounds() {
        throw new UnsupportedOperationException();
    }

    /**
     * This and the following child queries return null lookups, zero counts and false flags, and
     * setChild ignores its arguments.
     */
    @Override
    public Feature2 getChildAt(int childIndex) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public Feature2 getChild(int index) {
        return null;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Offset x, y, z
     */
    public static DispatchEvent OFFSET = new DispatchEvent(-518.7475, -0.5936, 82.9675);

    @Override
    public boolean isChildEnabled(int index) {
        return false;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public void setChild(int flags, @NonNull Feature2 child) {

    }

    /**
     * Built once at class initialization by decode and logged at debug level by isVisible.
     */
    private static final String logTag = decode("", 101);

    /**
     * Each character is XORed with the key combined with mask(index), whose values repeat every
     * seven positions. The result is interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 122;
            case 1:
                return 26;
            case 2:
                return 26;
            case 3:
                return 50;
            case 4:
                return 67;
            case 5:
                return 81;
            default:
                return 110;
        }
    }

    @Override
    public boolean isVisible(BoundingBox2 bb) {
        // After the debug log, visibility is decided entirely by intersects for the given box.
        Log.logger.debug(logTag);
        return intersects(bb);
    }

}
