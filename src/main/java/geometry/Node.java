package geometry;

/**
 * A node of a scene, such as the point of a marker, that commands and measures refer to.
 */
public interface Node extends Positionable {
}
