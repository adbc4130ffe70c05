package unnamed;

/**
 * The context that {@link Node2} shapes are created in.
 */
public class Context3 {
}
