package app.resource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import unnamed.AbstractResource;
import unnamed.ImageIo;
import unnamed.Log;

/**
 * The context that keeps the resources and textures, one for each locator,
 * and makes the text sources and icons read from them.
 */
public class Environment extends Context {
	/**
	 * One resource per locator. A failed resolve gives null, which computeIfAbsent does not store,
	 * so the next call tries again.
	 */
	private final ObjectCache<Locator, Resource> handles = new ObjectCache<>(Locator.class, Resource.class);
	/**
	 * Keyed by locator alone, so descriptors of different classes with the same locator share one
	 * texture source.
	 */
	private final ObjectCache<Locator, TextureSource> textures = new ObjectCache<>(Locator.class, TextureSource.class);

	@Override
	public Resource handleFor(final Locator<?> locator) {
		return this.handles.getEntries().computeIfAbsent(locator, this::resolve);
	}

	private <K> Resource resolve(final Locator<K> locator) {
		try {
			return locator.getMediator().resolve(this, locator.getId());
		} catch (final IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/**
	 * Gets the texture read from the resource that a descriptor locates.
	 * @param src
	 * 		Descriptor of the image.
	 * @return
	 * 		The texture source, shared by every caller of the same resource.
	 */
	public TextureSource textureOf(final Descriptor src) {
		// The first descriptor of a locator makes the source. Later ones that differ in other
		// fields, such as their layer entry, get that same source.
		return this.textures.getEntries().computeIfAbsent(src.key, key -> TextureSource.create(this, src));
	}

	/**
	 * Gets the texture of a tile, read from the image of its layer entry.
	 * @param request
	 * 		Descriptor of the tile's texture.
	 * @return
	 * 		The texture source, shared by every caller of the same image.
	 */
	public TextureSource request(final TextureRequest request) {
		// A TextureRequest is keyed by its entry's path, so tiles read from one file share a
		// source.
		return textureOf(request);
	}

	/**
	 * Makes the handle of the image that a resource holds.
	 * @param resource
	 * 		Resource of the image.
	 * @param listener
	 * 		Listener that wants the image kept, or {@code null}.
	 * @return
	 * 		The handle, whose image is read when first asked for.
	 */
	public Handle create(final Resource resource, final AppConfig<BufferedImage> listener) {
		final Handle handle = new Handle(resource, this);
		if (listener != null) {
			handle.attach(listener);
		}
		return handle;
	}

	/**
	 * Gets the texture of the image of a handle.
	 * @param handle
	 * 		Handle of the image.
	 * @return
	 * 		The texture source, shared by every caller of the same resource.
	 */
	public TextureSource createSource(final Handle handle) {
		// Goes through the resource's locator, so the texture is shared with callers of textureOf
		// for that locator.
		return textureOf(Descriptor.of(handle.getResource().getLocator()));
	}

	/**
	 * Makes the source of the text that a reference locates or carries.
	 * @param ref
	 * 		Reference to the text.
	 * @return
	 * 		The text source.
	 */
	public TextSource load(final ResourceRef ref) {
		return TextSource.create(this, ref);
	}

	/**
	 * Reads an icon from the application's package.
	 * @param path
	 * 		Path of the image, relative to the class path.
	 * @return
	 * 		The icon, which is {@code null} if it can't be read, and that can be had at another size.
	 */
	public AbstractResource<BufferedImage> load(final String path) {
		// A resource that can't be resolved leaves icon null, and the icon then holds a null
		// image.
		final Resource icon = handleFor(new Locator<>(LocationType.APP_PACKAGE, Paths.get(path)));
		BufferedImage image = null;
		if (icon != null) {
			try (InputStream in = icon.stream().open()) {
				// ImageIO.read gives null, not an exception, where no reader knows the format.
				image = ImageIO.read(in);
			} catch (final IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		// The scaler passes a null image through, so an icon that failed to load answers every
		// size with null.
		return new AbstractResource<>(image, (img, size) -> img == null ? null : ImageIo.scale(img, size, size));
	}
}
