package app.resource;

import java.util.Objects;

/**
 * Listener of cache entries: it tells whether an entry that it listens to
 * still serves it.
 * @param <T>
 * 		Type of the value of the entries.
 */
public interface AppConfig<T> {
	/**
	 * @param entry
	 * 		Entry listened to.
	 * @return
	 * 		{@code true} if the entry serves this listener.
	 */
	boolean matches(CacheEntry<? extends T> entry);

	/**
	 * Creates a listener that stands for an owner and that every entry serves.
	 * @param owner
	 * 		Object the listener stands for.
	 * @return
	 * 		Created listener.
	 */
	static <T> AppConfig<T> of(final Object owner) {
		// The owner is checked now because toString uses it later.
		Objects.requireNonNull(owner);
		return new AppConfig<T>() {
			@Override
			public boolean matches(final CacheEntry<? extends T> entry) {
				// This listener matches every entry, whatever it holds.
				return true;
			}

			@Override
			public String toString() {
				return owner.toString();
			}
		};
	}
}
