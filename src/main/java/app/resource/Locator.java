package app.resource;

import java.util.Objects;

/**
 * Locates a resource: its mediator, and its unique id within the mediator.
 * @param <K>
 * 		Type of the id.
 */
public class Locator<K> implements CacheKey {
	private final Mediator<K> mediator;
	private final K id;

	public Locator(final Mediator<K> mediator, final K id) {
		this.mediator = Objects.requireNonNull(mediator);
		this.id = Objects.requireNonNull(id);
	}

	public Mediator<K> getMediator() {
		return this.mediator;
	}

	public K getId() {
		return this.id;
	}

	@Override
	public boolean equals(final Object other) {
		// Needs the exact class, so a FileLocator never equals a plain Locator with the same
		// mediator and id.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		final Locator<?> loc = (Locator<?>) other;
		return this.mediator.equals(loc.mediator)
				&& this.id.equals(loc.id);
	}

	@Override
	public int hashCode() {
		// Mediators must compare by value, as PathSource does, for two locators into the same zip
		// to match.
		return Objects.hash(this.mediator, this.id);
	}

	@Override
	public String toString() {
		return this.mediator + ":" + this.id;
	}
}
