package unnamed;

import java.util.function.BiFunction;

/**
 * A loaded resource value that can be had at another size.
 *
 * @param <T> type of the value
 */
public class AbstractResource<T> {
	private final T value;
	private final BiFunction<T, Integer, T> resizer;

	/**
	 * @param value the loaded value
	 * @param resizer makes the value at a size
	 */
	public AbstractResource(T value, BiFunction<T, Integer, T> resizer) {
		this.value = value;
		this.resizer = resizer;
	}

	public AbstractResource<T> resized(int size) {
		// The copy is made from this value and keeps the same resizer, so it can be resized again;
		// this one is left unchanged.
		return new AbstractResource<>(resizer.apply(value, size), resizer);
	}

	public T get() {
		return value;
	}
}
