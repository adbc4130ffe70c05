package app.resource;

import java.util.Objects;

import unnamed.ExtensionHelper;
import unnamed.FileSpec;

/**
 * Locates a byte range of a file, read as the given kind of file.
 * @param <K>
 * 		Type of the id.
 */
class FileLocator<K> extends Locator<K> {
	private final FileSpec spec;
	private final ExtensionHelper filter;

	FileLocator(final Mediator<K> mediator, final K id,
			final FileSpec spec, final ExtensionHelper filter) {
		super(mediator, id);
		this.spec = Objects.requireNonNull(spec);
		this.filter = Objects.requireNonNull(filter);
	}

	@Override
	public boolean equals(final Object other) {
		// super.equals checks the exact class first, so the casts below only ever see a
		// FileLocator.
		return super.equals(other)
				&& this.spec.equals(((FileLocator<?>) other).spec)
				&& this.filter.equals(((FileLocator<?>) other).filter);
	}

	@Override
	public int hashCode() {
		// Folds in the parent hash, so locators that are equal also hash alike.
		return Objects.hash(super.hashCode(), this.spec, this.filter);
	}
}
