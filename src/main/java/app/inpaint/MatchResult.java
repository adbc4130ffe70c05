package app.inpaint;

/**
 * How well a repaired image matches its ideal inside a mask: the compared pixels and how far they are off.
 */
public class MatchResult {

    private final int compared;
    private final double[] errors;

    /**
     * compared is the array length; the array itself is kept, not copied.
     */
    MatchResult(double[] errors) {
        this.compared = errors.length;
        this.errors = errors;
    }

    /** @return the share of compared pixels that are off by at most maxError */
    public double fractionWithin(double maxError) {
        // An empty comparison gives 0 rather than NaN from 0 / 0.
        if (compared == 0) {
            return 0.0;
        }
        int within = 0;
        for (double error : errors) {
            if (error <= maxError) {
                within++;
            }
        }
        return (double) within / compared;
    }

    /** @return true when at least minFraction of the compared pixels are off by at most maxError */
    public boolean isAcceptable(double maxError, double minFraction) {
        // An empty result is never acceptable, even with minFraction 0.
        return compared > 0 && fractionWithin(maxError) >= minFraction;
    }

    public String getSummary() {
        double sum = 0.0;
        double max = 0.0;
        for (double error : errors) {
            sum += error;
            max = Math.max(max, error);
        }
        // The mean is guarded against zero pixels. "within 10" is a percentage, e.g. 45 of 50
        // pixels shows 90.0%.
        return String.format("pixels: %d, mean error: %.2f, max error: %.2f, within 10: %.1f%%", compared,
                compared == 0 ? 0.0 : sum / compared, max, 100.0 * fractionWithin(10));
    }
}
