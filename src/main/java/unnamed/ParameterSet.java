package unnamed;

import geometry.Point32;
import geometry.Vector32;

/**
 * A labelled set of parameters.
 *
 * @param label      the label
 * @param options    the options vector
 * @param primary    the primary point
 * @param secondary  the secondary point
 * @param scale      the scale factor
 */
public record ParameterSet(
        String label,
        Vector32 options,
        Point32 primary,
        Point32 secondary,
        double scale) {

    public String getLabel() {
        return label;
    }

    /** The label, which names the axis of a handle. */
    public String getAxisName() {
        return label;
    }

    public Vector32 getOptions() {
        return options;
    }

    /** The options vector, which is the axis of a handle. */
    public Vector32 getAxis() {
        return options;
    }

    public Point32 getPrimary() {
        return primary;
    }

    /** The primary point, where a handle was picked. */
    public Point32 getPickPoint() {
        return primary;
    }

    public Point32 getSecondary() {
        return secondary;
    }

    /** The secondary point, the origin of the handles. */
    public Point32 getOrigin() {
        return secondary;
    }
}
