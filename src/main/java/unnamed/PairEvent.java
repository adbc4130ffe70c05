package unnamed;

/**
 * One of the two ends of a pair, such as the two times that bound a range.
 */
public class PairEvent {
}
