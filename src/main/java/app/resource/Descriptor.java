/*
 * Wraps a locator to name where an entry's content comes from; equality and hash follow the
 * locator alone.
 */
package app.resource;

import java.util.Objects;

/**
 * Describes where the content of a cache entry comes from.
 */
public class Descriptor {
	/**
	 * Locator of the resource.
	 */
	public final Locator<?> key;

	protected Descriptor(final Locator<?> key) {
		this.key = Objects.requireNonNull(key);
	}

	public static Descriptor of(final Locator<?> key) {
		return new Descriptor(key);
	}

	public static <K> Descriptor of(final Mediator<K> mediator, final K id) {
		return of(new Locator<>(mediator, id));
	}

	@Override
	public boolean equals(final Object other) {
		// Exact class match: a TextureRequest and a plain Descriptor of the same locator hash
		// alike yet are unequal.
		return other != null && other.getClass() == getClass()
				&& this.key.equals(((Descriptor) other).key);
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public String toString() {
		return this.key.toString();
	}
}
