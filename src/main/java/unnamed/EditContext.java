package unnamed;

/**
 * A root node whose scene is being edited; the scene checks its state before a change begins.
 */
public interface EditContext {
}
