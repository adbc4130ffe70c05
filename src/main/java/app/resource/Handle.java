package app.resource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The image of a resource, read when first asked for and kept while a listener attached to it still
 * wants it. {@link #bind} makes the handle of the same image for the renderer that loads it.
 */
public class Handle extends CacheEntry<BufferedImage> {
	private final Resource resource;
	/**
	 * Copy-on-write, so flush can iterate while other threads attach or detach.
	 */
	private final List<AppConfig<BufferedImage>> listeners = new CopyOnWriteArrayList<>();

	public Handle(Resource resource, Object environment) {
		super(BufferedImage.class, environment);
		this.resource = resource;
	}

	@Override
	protected BufferedImage readValue() throws IOException {
		try (InputStream in = resource.stream().open()) {
			// A format no reader knows gives null, which value() keeps as the loaded image.
			return ImageIO.read(in);
		}
	}

	/** @return whether the image's resource exists */
	public boolean isValid() {
		return resource.checkExists(false);
	}

	/** @return whether the image is there and a listener wants it kept */
	public boolean isEnabled() {
		return isValid() && !listeners.isEmpty();
	}

	/** Reads the image on a worker thread. */
	public CompletableFuture<BufferedImage> load() {
		// Runs on the common pool. value() is synchronized, so concurrent loads read the image
		// once.
		return CompletableFuture.supplyAsync(this::value);
	}

	public BufferedImage getImage() {
		return value();
	}

	public void attach(AppConfig<BufferedImage> listener) {
		listeners.add(listener);
	}

	public void detach(AppConfig<BufferedImage> listener) {
		listeners.remove(listener);
	}

	/** @return the bytes that the image kept takes, 4 a pixel */
	public long getUsedBytes() {
		return sizeOf(false);
	}

	@Override
	public long sizeOf(boolean forceRead) {
		// Without forceRead, an unread image counts as 0 rather than being read.
		BufferedImage image = forceRead || hasData() ? value() : null;
		// 4L comes first so the product is a long. Example: 100 by 50 pixels give 20000 bytes.
		return image == null ? 0 : 4L * image.getWidth() * image.getHeight();
	}

	/** Drops the image unless an attached listener still wants it. */
	public void flush() {
		for (AppConfig<BufferedImage> listener : listeners) {
			// One matching listener keeps the image. With no listener attached, the image is
			// always dropped.
			if (listener.matches(this)) {
				return;
			}
		}
		dispose();
	}

	/** @return the handle of the same image for the renderer that loads it */
	public Handle bind(Object renderer) {
		// A new handle on each call, on the same resource.
		return new BaseHandle(resource, renderer);
	}

	public Resource getResource() {
		return resource;
	}

	@Override
	public String toString() {
		return resource.getLocation();
	}
}
