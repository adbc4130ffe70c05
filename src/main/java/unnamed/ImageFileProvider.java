/*
 * Maps a ViewId to an image file under a LayerSet's base directory and serves its bytes.
 * resolvePath joins the base directory with the naming scheme's file name. findFile then tries
 * each extension that fits the view's color type and keeps the first file that exists. The
 * constructor wraps locate in a caching source, and load and describe delegate to that cache. load
 * first checks exists, so a missing file fails at once. The Object-typed overrides cast to ViewId
 * and forward.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public class ImageFileProvider implements ImageSource {
    /**
     * Built once in the constructor; it turns each ViewId into a Path through locate.
     */
    private final ImageSource<ViewId> cache;
    @NonNull
    private final LayerSet settings;
    /**
     * Filled by the static block at class load; the indices used in messages must stay below its
     * length of 5.
     */
    private static final String[] STRINGS;

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Class<ViewId> getType() {
        return ViewId.class;
    }


    public ImageFileProvider(@NonNull LayerSet settings) {
        // Fails fast with a NullPointerException, since every lookup dereferences settings.
        this.settings = Objects.requireNonNull(settings, STRINGS[1]);
        Function<ViewId, Path> variableSource = this::locate;
        cache = new CachingSourceFactory().create(variableSource, ViewId.class);
    }

    /**
     * Falls back to the extensionless resolved path when no candidate file exists, so the cache
     * never gets null.
     */
    private Path locate(ViewId vID) {
        File    f = findFile(settings, vID);
        return (f == null ? resolveDefault(vID) : f.toPath());

    }

    @NonNull
    protected Camera getContext() { return settings.getCamera(); }

    @NonNull
    private Path resolveDefault(ViewId vID) {
        return resolvePath(settings, vID);
    }

    @NonNull
    public String describe(@NonNull ViewId vID) {
        return STRINGS[2] + vID + STRINGS[0] + cache.describe(vID);
    }

    /**
     * Probes the file system on every call; nothing is remembered between calls.
     */
    public boolean exists(ViewId vID) {
        return findFile(settings, vID) != null;
    }

    public CompletableFuture<InputStream> load(ViewId vID) throws ImageLoadException {
        // Checks before delegating, so a missing file throws ImageLoadException to the caller
        // instead of surfacing through the future.
        if(!exists(vID)) {
            String msg = CollectionUtil.format(STRINGS[4], getContext().getName(),
                    vID, resolveDefault(vID));
            throw new ImageLoadException(msg, this, vID);
        }

        return cache.load(vID);
    }

    @NonNull
    protected InputStream openStream(ViewId vID) throws ImageLoadException, IOException {
        File file = findFile(settings, vID);
        if(file == null) {
            String msg = CollectionUtil.format(STRINGS[3], getContext().getName(),
                    vID, resolveDefault(vID));
            throw new ImageLoadException(msg, this, vID);
        }
        return Files.newInputStream(file.toPath());
    }

    @Nullable2
    protected static File findFile(LayerSet settings, ViewId vID) {
        Path p = resolvePath(settings, vID);
        // Null means none of the candidate extensions produced an existing file.
        return (p == null ? null : findFileIn(p, getImageTypes(vID)));
    }

    private static ImageFormat[] getImageTypes(ViewId vID) {
        // COLOR and GRAY share the JPG list and DEPTH uses the PNG list; any other color type
        // reaches the IllegalArgumentException below.
        switch(vID.getColorType()) {
            case COLOR:
            case GRAY:
                return ImageFormat.JPG_IMAGE_TYPES;
            case DEPTH:
                return ImageFormat.PNG_IMAGE_TYPES;
        }

        throw new IllegalArgumentException();
    }

    private static File findFileIn(Path p, ImageFormat[] imageTypes) {
        // Array order sets the priority: the first format whose file exists wins.
        for(ImageFormat t : imageTypes) {
            Path p2 = t.resolve(p, false);
            File f = p2.toFile();
            if(f.exists()) {
                return f;
            }
        }

        return null;
    }

    @Nullable2
    protected static Path resolveFromContext(@NonNull Camera ctx,
                                             @NonNull ViewId vID) {
        // Returns null when the camera carries no layer set, instead of resolving against nothing.
        if(!ctx.hasLayerSet())
            return null;
        return resolvePath(ctx.getLayerSet(), vID);
    }

    @NonNull
    protected static Path resolvePath(@NonNull LayerSet settings, @NonNull ViewId vID) {
        // The name is resolved against the base directory, so base /data and name v1 give
        // /data/v1.
        String t = settings.getNaming().fileNameFor(vID);
        return settings.getBaseDirectory().resolve(t);
    }

    @Override
    public CompletableFuture load(Object i) throws ImageLoadException {
        return this.load((ViewId) i);
    }

    @Override
    public boolean exists(Object i) {
        return this.exists((ViewId) i);
    }

    @Override
    public String describe(Object i) {
        return this.describe((ViewId) i);
    }

    // Decodes the string table
    static {
        // Rebuilds the string table: each character is XORed with key ^ mask, and mask cycles with
        // period 7 over the position.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0017';
        int offset = -1;
        int key = 93;
        boolean lastBlock = false;
        while (true) {
            // Reads partLength characters starting one past offset; the character after a segment
            // holds the next segment's length.
            char[] chars = data.substring(++offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop switches once to a second block with its own
            // key, then stops.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '3';
            offset = -1;
            key = 35;
            lastBlock = true;
        }
        STRINGS = strings;
    }
}
