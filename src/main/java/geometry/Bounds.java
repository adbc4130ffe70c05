package geometry;

/**
 * The space that a shape takes up.
 */
public interface Bounds {
}
