package unnamed;

/**
 * The sizes that a shape search derives from the width (diameter) of the shape it looks for, or from the spacing of
 * the search; all lengths in the units of the width.
 */
public final class ShapeMath {

    private ShapeMath() {
    }

    /** @return the distance between surface samples: a tenth of the width */
    public static double sampleStep(double width) {
        // Example: width 0.5 gives samples every 0.05, sections 1.0 wide and slices 0.125 thick.
        return width / 10.0;
    }

    /** @return the side of the square window a section is searched in: twice the width */
    public static double sectionSize(double width) {
        return 2.0 * width;
    }

    /** @return the thickness of the slice whose points make one section: a quarter of the width */
    public static double sliceThickness(double width) {
        return width / 4.0;
    }

    /** @return how far past an end a trim looks for the shape to go on: five widths */
    public static double trimLength(double width) {
        return 5.0 * width;
    }

    /** @return the length of the window that decides whether the shape goes on: two widths */
    public static double searchLength(double width) {
        return 2.0 * width;
    }

    /** @return the least extent a found section may have: half the width */
    public static double minExtent(double width) {
        return 0.5 * width;
    }

    /** @return the greatest extent a found section may have: one and a half widths */
    public static double maxExtent(double width) {
        return 1.5 * width;
    }

    /** @return the depth of the box searched around a point: two spacings round a given center, else four */
    public static double searchDepth(double spacing, boolean aroundCenter) {
        // Example: spacing 0.2 gives a depth of 0.4 around a center and 0.8 otherwise.
        return (aroundCenter ? 2.0 : 4.0) * spacing;
    }

    /** @return the radius searched for points around a center: three spacings */
    public static double searchRadius(double spacing) {
        // Example: spacing 0.2 gives a search radius of 0.6.
        return 3.0 * spacing;
    }

    /**
     * @return the fewest points per slice below which a slice counts as empty: the cells along a quarter of the
     *         shape's circumference
     */
    public static double emptyThreshold(double width, double cellSize) {
        // Example: width 1 and cellSize 0.1 give about 7.85 points, below which a slice is empty.
        return 0.25 * Math.PI * width / cellSize;
    }

    /**
     * @return the most points per slice above which a slice counts as blocked by other geometry: the cells along twice
     *         the shape's circumference
     */
    public static double blockedThreshold(double width, double cellSize) {
        // Example: width 1 and cellSize 0.1 give about 62.8 points, above which a slice is
        // blocked.
        return 2.0 * Math.PI * width / cellSize;
    }

    /** @return the scales tried by a crowd search, the first of which callers set to their own */
    public static double[] defaultScales() {
        // A new array on each call, so a caller setting the first scale changes no other caller's
        // copy.
        return new double[] { 0.0, 0.02, 0.05, 0.1 };
    }

    /** @return the scales tried by a crowd search at the given spacing: a quarter, half and the whole spacing */
    public static double[] crowdScales(double spacing) {
        // Example: spacing 0.4 gives 0.1, 0.2 and 0.4.
        return new double[] { spacing / 4.0, spacing / 2.0, spacing };
    }
}
