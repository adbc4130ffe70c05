package unnamed;

import java.util.List;

/**
 * The result of sweeping slices along a shape from one of its ends: the frame of the sweep, how far the shape was
 * found to go on, and the sections fitted on the way.
 */
public class SweepResult {

    private final AxisFrame frame;
    private final double offset;
    private final double length;
    private final double cellSize;
    private final int sliceCount;
    private final int cutIndex;
    /**
     * Public and stored as given, so changes to the list show in this result.
     */
    public final List<SectionFit> sections;

    /**
     * offset and cellSize have no getters and appear only in toString.
     */
    public SweepResult(AxisFrame frame, double offset, double length, double cellSize, int sliceCount, int cutIndex,
            List<SectionFit> sections) {
        this.frame = frame;
        this.offset = offset;
        this.length = length;
        this.cellSize = cellSize;
        this.sliceCount = sliceCount;
        this.cutIndex = cutIndex;
        this.sections = sections;
    }

    public AxisFrame getFrame() {
        return frame;
    }

    /** @return the length over which the shape goes on, from the start of the sweep */
    public double getLength() {
        return length;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    /** @return the slice at which the shape ends */
    public int getCutIndex() {
        return cutIndex;
    }

    @Override
    public String toString() {
        // For example, "sweep from 0.5: 12/40 slices of 0.1, 3 sections".
        return "sweep from " + offset + ": " + cutIndex + "/" + sliceCount + " slices of " + cellSize + ", "
                + sections.size() + " sections";
    }
}
