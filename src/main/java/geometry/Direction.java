package geometry;

/**
 * A direction or displacement in 3D space.
 */
public interface Direction extends Positionable {
}
