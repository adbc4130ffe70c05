package geom;

/**
 * A vector of three components, passed on as such.
 */
public interface VectorLike {
}
