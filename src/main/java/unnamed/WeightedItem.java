package unnamed;

import geometry.Point32;

/**
 * Associates a point with a weight.
 *
 * @param item       the point
 * @param weight     the weight
 */
record WeightedItem(Point32 item, double weight) {

}
