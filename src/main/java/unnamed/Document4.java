package unnamed;

/**
 * The rate and the scale that the tag element view uses, set from the main window's tool bar.
 */
public final class Document4 {
    /**
     * Both start at 1 and are static, so every view shares them; setters take any value unchecked.
     */
    private static double rate = 1;
    private static double scale = 1;

    private Document4() {
    }

    public static double getRate() {
        return rate;
    }

    public static void setRate(double rate) {
        Document4.rate = rate;
    }

    public static double getScale() {
        return scale;
    }

    public static void setScale(double scale) {
        Document4.scale = scale;
    }
}
