package unnamed;

import java.util.List;

/**
 * A ring of a polygon with holes: the indices of its points in the point list of the polygon, in order.
 *
 * @param indices the indices of the points of the ring
 */
public record IndexRing(List<Integer> indices) {
}
