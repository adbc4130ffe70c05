package geometry;

/**
 * A node of a scene that markers, commands and measures refer to.
 */
public interface Node {
}
