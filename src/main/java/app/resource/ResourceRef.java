package app.resource;

/**
 * Refers to the resource that a text comes from. A named reference
 * carries its content itself.
 */
public class ResourceRef extends Descriptor {
	/**
	 * Content of a named reference, null otherwise.
	 */
	final Object content;

	private ResourceRef(final Locator<?> key, final Object content) {
		super(key);
		this.content = content;
	}

	public static ResourceRef of(final Locator<?> key) {
		return new ResourceRef(key, null);
	}

	public static <K> ResourceRef of(final Mediator<K> mediator, final K id) {
		return of(new Locator<>(mediator, id));
	}

	/**
	 * @return {@code true} if the reference carries its content
	 */
	public boolean isNamed() {
		// Null content marks an unnamed reference. Every reference made by of() is unnamed.
		return this.content != null;
	}
}
