package geometry;

/**
 * A vector of three components, float or double, passed on as such, such as a normal.
 */
public interface Vector3Base {
}
