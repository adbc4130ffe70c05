package geometry;

/**
 * A vector of three components, float or double, passed on as such.
 */
public interface Tuple3 {
}
