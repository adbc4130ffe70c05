package unnamed;

/**
 * The tuning of a shape build: when enabled, sizes are scaled and then shifted by an offset.
 */
public class TuningParameters {

    private boolean enabled;
    /**
     * A scale of 1 and an offset of 0 leave sizes unchanged until apply is called.
     */
    private double scale = 1.0;
    private double offset;

    public void apply(boolean enabled, double scale, double offset) {
        this.enabled = enabled;
        this.scale = scale;
        this.offset = offset;
    }
}
