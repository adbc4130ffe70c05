package unnamed;

/**
 * An input field that the application registers while it holds the focus, so that key shortcuts go to it.
 */
public interface FocusableInput {
}
