package app.resource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

import annotations.NonNull;
import unnamed.ImageIo;
import unnamed.Log;

/**
 * Cache entry holding a Texture read from an image handle.
 * <p>
 * Since each graphic surface (Canvas3D) needs its own Texture object, this class keeps
 * a copy of the texture per canvas. The copies are discarded whenever the texture value
 * changes.
 */

public class TextureSource extends CacheEntry<Texture> implements AppConfig<StreamHolder> {
    public static BufferedImage sharedImage = null;

    /** Reads the texture now, unless it holds one already. */
    void initialize() throws IOException {
        if (!hasData()) {
            setValue(readValue());
        }
    }

    /** Reads the texture now, as {@link #initialize()} does; a failure is logged. */
    public void init() {
        try {
            initialize();
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
    }

    @Override
    public TextureSource setListener(AppConfig<? super Texture> listener) {
        return (TextureSource) super.setListener(listener);
    }

    public TextureSource subscribe(AppConfig<? super Texture> listener) {
        return setListener(listener);
    }

    public void unsubscribe(AppConfig<? super Texture> listener) {
        setListener(null);
    }

    /** Reads the texture in the background; the future gets the texture once it is read. */
    public CompletableFuture<Texture> whenLoaded() {
        return CompletableFuture.supplyAsync(this::value);
    }

    /** The texture itself, for uses that are bound to no canvas. */
    public Texture getTexture() {
        return value();
    }

    /**
     * Fetches the texture for the given canvas. If the received canvas hasn't
     * been encountered before a new copy is created, otherwise the stored object is reused.
     *
     * @param mainPanel the canvas requesting the texture, used for caching purposes
     * @return the canvas specific texture object, or null if no value is present.
     */
    public Texture getTexture(Canvas3D mainPanel) {
        if (!isPresent()) return null;

        return cache.computeIfAbsent(mainPanel, d -> copyTexture());
    }

    @Override
    protected void setValue(Texture next) {
        var current = hasData() ? this.value() : null;
        super.setValue(next);

        if (current != next) {
            cache.clear();
        }
    }

    private Texture copyTexture() {
        Texture tex = value();
        if (tex == null) {
            Log.logger.debug(copyMessage);
            return null;
        }

        // Creates a new Texture for the canvas, with the same properties.
        var copy = (Texture) tex.cloneNodeComponent(false);
        // Copies its attributes
        copy.setBoundaryModeS(tex.getBoundaryModeS());
        copy.setBoundaryModeT(tex.getBoundaryModeT());
        copy.setMagFilter(tex.getMagFilter());
        copy.setMinFilter(tex.getMinFilter());

        return copy;
    }

    @Override
    public synchronized void setReadOnly(boolean readOnly) {
        if (getHandle() != null) {
            getHandle().setReadOnly(readOnly);
        }

        super.setReadOnly(readOnly);
    }

    @Override
    protected <G> boolean sameAs(CacheEntry<G> obj) {
        if (!(obj instanceof TextureSource p)) {
            return false;
        }

        if (getHandle() == null) {
            return this == p;
        }

        return getHandle().sameAs(p.getHandle());
    }

    @Override
    public long sizeOf(boolean forceRead) {
        if (forceRead)
            return 0;

        // The generated textures are not measured; the handle's size is used instead.
        return getHandle().sizeOf(false);
    }

    @NonNull
    public Resource getHandle() {
        return handle;
    }

    @Override
    public boolean isLoaded(boolean readAll) {
        return getHandle().isLoaded(readAll);
    }

    public boolean isLoaded() {
        return isLoaded(false);
    }

    /**
     * Reads the backing Texture object from the stream of the handle.
     *
     * @return the new Texture linked to this source object.
     */
    @Override
    protected Texture readValue() throws IOException {
        try (var in = getHandle().listen(this).stream().open()) {
            var image = ImageIO.read(in);
            return image == null ? null : ImageIo.toTexture(image);
        }
    }

    @Override
    protected void release() {
        getHandle().removeListener(this);
    }

    @Override
    public String toString() {
        return classMessage +
                super.toString() +
                handleMessage + getHandle();
    }

    @NonNull
    public static TextureSource getDefault() {
        return Defaults.codec;
    }

    @NonNull
    public static Texture getDefaultTexture() {
        return getDefault().getTexture();
    }

    public static TextureSource getDefaultSource() {
        return Context.DEFAULT.textureOf(Descriptor.of(MemoryResource.LOCATOR));
    }

    public static Texture getDefaultImage() {
        return getDefaultSource().getTexture();
    }

    public long getSize() {
        return getHandle().getSize();
    }

    @Override
    public boolean matches(CacheEntry<? extends StreamHolder> obj) {
        return !isExpired();
    }

    public Descriptor getSource() {
        return Descriptor.of(getHandle().getLocator());
    }

    /**
     * Fetches the persistence type of this resource
     *
     * @return the type of storage used to store the resource content.
     */
    @Override
    public StorageType getType() {
        return getHandle().getType();
    }

    /**
     * Returns the texture source for the given path.
     *
     * @param path the path of the image.
     * @param root the root the path belongs to, or null for a generic location.
     *
     * @return the texture source for the path.
     */
    public static TextureSource fromPath(@NonNull Path path, Path root) {
        Descriptor src;

        if (root != null) {
            src = Descriptor.of(new PathSource(root), path);
        } else {
            src = Descriptor.of(LocationType.GENERIC, path);
        }

        return Context.DEFAULT.textureOf(src);
    }

    @NonNull
    private final Resource handle;
    // Texture copies mapped to the canvas they are used on.
    private final Map<Canvas3D, Texture> cache;

    /**
     * Creates a texture source for the given descriptor.
     *
     * @param src the descriptor of the image.
     */

    protected static TextureSource create(Environment env, @NonNull Descriptor src) {
        Objects.requireNonNull(src, nullArgumentMessage);
        return new TextureSource(src, env);
    }

    private TextureSource(Descriptor key, Environment env) {
        super(Texture.class, env);
        cache = Collections.synchronizedMap(new HashMap<>());

        handle = env.handleFor(key.key);
        Objects.requireNonNull(handle);
        getHandle().listen(this);
    }

    private static final String nullArgumentMessage;
    private static final String copyMessage;
    private static final String handleMessage;
    private static final String classMessage;

    static {
        // Decodes the obfuscated message table; each entry is preceded by its length
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 24;
        int key = 53;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 91;
                    case 1 -> 122;
                    case 2 -> 64;
                    case 3 -> 44;
                    case 4 -> 66;
                    case 5 -> 95;
                    default -> 119;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += entryLength) < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 6;
            key = 29;
            lastBlock = true;
            pos = -1;
        }
        nullArgumentMessage = decoded[0];
        copyMessage = decoded[1];
        handleMessage = decoded[2];
        classMessage = decoded[3];
    }
}
