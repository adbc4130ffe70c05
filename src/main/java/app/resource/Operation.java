package app.resource;

/**
 * A running operation that produces a value of type {@code T}; a {@link Callback} decides whether it may go on.
 */
public interface Operation<T> {
}
