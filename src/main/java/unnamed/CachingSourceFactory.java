/*
 * Makes image sources that map each id to a file through a supplied function and serve that file's
 * bytes as a stream. Each source keeps the bytes of every file it has read, so later loads of the
 * same id are served from memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Makes image sources that read the files that a function finds for each id, and keep the
 * content of the files they have read.
 */
public class CachingSourceFactory {

    public <K> ImageSource<K> create(Function<K, Path> locator, Class<K> type) {
        return new CachingSource<>(locator, type);
    }

    private static final class CachingSource<K> implements ImageSource<K> {
        private final Function<K, Path> locator;
        private final Class<K> type;
        /**
         * Keyed by id, not by path, so bytes once read are served for that id even if the file
         * later changes.
         */
        private final Map<K, byte[]> contents = new ConcurrentHashMap<>();

        CachingSource(Function<K, Path> locator, Class<K> type) {
            this.locator = locator;
            this.type = type;
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public Class<K> getType() {
            return type;
        }

        @Override
        public CompletableFuture<InputStream> load(K id) throws ImageLoadException {
            Path path = locator.apply(id);
            // Checked on the calling thread, so a missing file fails before any future is made,
            // even when its bytes are already held.
            if (path == null || !Files.isRegularFile(path)) {
                throw new ImageLoadException(describe(id), this, id);
            }
            // If the read fails, the UncheckedIOException completes the future exceptionally and
            // nothing is stored, so the next load tries again.
            return CompletableFuture.supplyAsync(() -> new ByteArrayInputStream(contents.computeIfAbsent(id, key -> {
                try {
                    return Files.readAllBytes(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            })));
        }

        @Override
        public boolean exists(K id) {
            Path path = locator.apply(id);
            return path != null && Files.isRegularFile(path);
        }

        @Override
        public String describe(K id) {
            // For example "/img/a.jpg (cached)"; a null path shows as "null".
            return String.valueOf(locator.apply(id)) + (contents.containsKey(id) ? " (cached)" : "");
        }
    }
}
