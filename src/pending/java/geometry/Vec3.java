package geometry;

/**
 * An axis of a frame.
 */
public interface Vec3 {
}
