package unnamed;

/**
 * Owner of the key filters that it hands to its components.
 */
public interface KeyOwner {
}
