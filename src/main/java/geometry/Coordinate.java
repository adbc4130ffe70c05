package geometry;

/**
 * A position in 3D space.
 */
public interface Coordinate extends Positionable {
}
