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

}
