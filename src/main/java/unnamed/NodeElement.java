package unnamed;

/**
 * A value that a node's commands may contain.
 */
public interface NodeElement {
}
