package unnamed;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Hands out the content of images by their id.
 *
 * @param <K> the type of the ids
 */
public interface ImageSource<K> {
    /** @return whether the content may be kept in a cache */
    boolean isCacheable();

    /** @return the type of the ids */
    Class<K> getType();

    /** @return the content of the image, read in the background */
    CompletableFuture<InputStream> load(K id) throws ImageLoadException;

    /** @return whether the image is there */
    boolean exists(K id);

    /** @return where the image is found, for the log */
    String describe(K id);
}
