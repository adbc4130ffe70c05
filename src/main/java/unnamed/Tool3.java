package unnamed;

/**
 * A tool of a document, such as a clipping or a measuring tool, that the 3D view renders.
 */
public interface Tool3 {
}
