package unnamed;

/**
 * The owner of the bits that a {@link BitArrayOps} clears, and of a {@link Context} or a store.
 */
public interface Owner {
}
