package unnamed;

/**
 * Converts between pixel positions and their index in a row-by-row scan of an image.
 */
public final class PixelMath {

    private PixelMath() {
    }

    public static int toIndex(int x, int y, int width) {
        // Row by row: at width 10, pixel (3, 2) is index 23.
        return y * width + x;
    }

    public static int indexToX(int index, int width) {
        // For index 23 at width 10, x is 3 and y is 2; this holds for indices of 0 and above.
        return index % width;
    }

    public static int indexToY(int index, int width) {
        return index / width;
    }

    /** @return the distance between the pixels of two indices */
    public static double distance(int first, int second, int width) {
        // Indices 0 and 23 at width 10 are 3 and 2 pixels apart, about 3.61.
        return Math.hypot(indexToX(first, width) - indexToX(second, width), indexToY(first, width) - indexToY(second, width));
    }
}
