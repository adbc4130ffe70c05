package geom;

/**
 * A point in a plane, passed on as such.
 */
public interface Point2Like {
}
