package unnamed;

/**
 * An item of a scene that stands for a context, such as a segment link.
 */
public interface Item2 {
}
