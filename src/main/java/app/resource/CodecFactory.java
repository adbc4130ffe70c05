package app.resource;

import java.awt.image.BufferedImage;

import unnamed.ImageIo;

/**
 * Makes the shared default texture: a blank, transparent image held by the memory resource.
 */
enum CodecFactory {
	INSTANCE;

	Builder forSettings(final ResizeListener settings) {
		return new Builder(settings);
	}

	/**
	 * Builds the default texture with the given settings.
	 */
	static final class Builder {
		private final ResizeListener settings;

		private Builder(final ResizeListener settings) {
			this.settings = settings;
		}

		/**
		 * @param condition
		 * 		Condition that the making of the texture checks before it begins.
		 * @return
		 * 		The texture source of the memory resource, holding the blank texture.
		 */
		TextureSource build(final Callback<?> condition) {
			// The source comes from the default context's shared cache, so every build returns the
			// same source.
			final TextureSource source = Context.DEFAULT.textureOf(Descriptor.of(MemoryResource.LOCATOR));
			// Where the condition is not ready, the cached source is returned without a new image.
			if (condition.isReady()) {
				// TYPE_INT_ARGB starts every pixel at zero, fully transparent. The shared settings
				// give 16 by 16.
				source.setValue(ImageIo.toTexture(
						new BufferedImage(this.settings.size, this.settings.size, BufferedImage.TYPE_INT_ARGB)));
			}
			return source;
		}
	}
}
