package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.resource.Context;

import geometry.Point4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class IconLoader {

    public final static List<Path> loadedPaths = new ArrayList<>();

    private static final String[] strings;

    static {
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 72;
        boolean lastBlock = false;
        // The strings are stored in two blocks of length-prefixed chunks, each block with its own key
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength).toCharArray(), key);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = ' ';
            position = -1;
            key = 69;
            lastBlock = true;
        }
        strings = decoded;
    }

    private IconLoader() {
        throw new IllegalStateException(strings[8]);
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        // A chunk of at most one character is decoded once before the length is checked
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || index < chars.length) {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
            index++;
            decodeFirst = false;
        }
        return new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 5;
            case 1:
                return 114;
            case 2:
                return 105;
            case 3:
                return 77;
            case 4:
                return 70;
            case 5:
                return 17;
            default:
                return 118;
        }
    }

    public static boolean urlExists(URL url) {
        if (url == null) {
            return false;
        }
        try (InputStream inputStream = url.openStream()) {
            if (inputStream != null) {
                return true;
            }
        } catch (IOException e) {
            // fall back to checking the file below
        }
        return new File(url.getFile()).exists();
    }

    public static final String iconPrefix = strings[21];
    public static final String svgSuffix = strings[28];
    public static final String defaultLabel = strings[14];
    public static final String resourceKey = strings[24];
    public static final String dataPath = strings[18];
    private static String[] suffixes = new String[]{strings[25], strings[22], strings[11],
        strings[17], strings[0]};

    @Nullable
    public static ImageIcon loadIconFromParts(Path path, String baseName, int size, Color color, String mode) {

        URL url;
        ImageIcon imageIcon;
        boolean svgEnabled = Feature.SVGIconDisplay.isEnabled();
        for (int i = svgEnabled ? 0 : 1; i < suffixes.length; i++) {
            if (i > 0 && mode != null) {
                url = ResourceLocator.toUrl(path.resolve(baseName + mode + suffixes[i]));
            } else if (strings[20].equals(mode)) {
                url = ResourceLocator.toUrl(path.resolve(baseName + mode + suffixes[i]));
            } else {
                url = ResourceLocator.toUrl(path.resolve(baseName + suffixes[i]));
            }

            if (i != 0) {
                loadedPaths.add(path.resolve(baseName + suffixes[i]));
            }

            if (urlExists(url)) {
                if (suffixes[i].equalsIgnoreCase(strings[19])) {
                    imageIcon = SvgIconLoader.loadSvgImageIcon(url, size, color);
                } else {
                    imageIcon = Drawing.loadIcon(url, size);
                }
                imageIcon.setDescription(url.toString());
                return imageIcon;
            }

        }
        // Fall back to the default icon.
        imageIcon = SvgIconLoader.loadSvgImageIcon(ResourceLocator.getPrefixedUrl(strings[1]), size, color);
        Log.logger.warn(strings[30] + path + baseName
                + mode + suffixes[1] + strings[16]);
        return imageIcon;
    }

    @Nullable
    public static ImageIcon loadIconForPath(@Nullable Path p, int size) {
        if (p == null) {
            return null;
        }
        return loadIconForName(p.getParent().toString(), p.getFileName().toString(), size);
    }

    public static ImageIcon loadIconForName(@NonNull String name, int size) {
        return loadIconForName(FilenameUtils.getPath(name), FilenameUtils.getName(name), size);
    }

    @Nullable
    public static ImageIcon loadIconForName(@NonNull String path, @Nullable String name, int size) {

        Color c = null;

        String suffix = "";
        if (path.isEmpty() && name != null) {
            // path was not set, but the name was, so we will set them from this
            // information
            path = FilenameUtils.getPath(name);
            name = FilenameUtils.getName(name);
        }

        if (name != null) {
            name = FilenameUtils.getBaseName(name);
            if (name.endsWith(strings[27])) {
                name = name.replace(strings[27], "");
                c = new Color(35, 170, 255);
                suffix = strings[27];
            } else if (name.endsWith(strings[26])) {
                name = name.replace(strings[6], "");
                c = new Color(255, 162, 33);
                suffix = strings[6];
            } else if (name.endsWith(strings[7])) {
                name = name.replace(strings[15], "");
                c = new Color(35, 170, 255);
                suffix = strings[15];
            }
        }
        return loadIconFromParts(Paths.get(path), name, size, c, suffix);
    }

    @Nullable
    public static ImageIcon loadIconFromNames(@NonNull String path, @Nullable String name, int size) {
        return loadIconForName(path, name, size);
    }

    @Nullable
    public static ImageIcon load(@NonNull String path, @Nullable String name, int size) {
        return loadIconForName(path, name, size);
    }

    public static ImageIcon loadIconFromUrl(String path, URL url, int size) {
        return IconLoader.loadIconForName(path, url.getFile(), size);
    }

    public static List<Path> getLoadedPaths() {
        return loadedPaths;
    }

    public static void writeLoadedPaths(Path file) {
        // Create the file if not found.
        FileUtils2.createParents(file);
        try {
            //noinspection ResultOfMethodCallIgnored
            file.toFile().createNewFile();
        } catch (IOException e) {
            Log.logger.error(e);
            return;
        }

        try (PrintWriter out = new PrintWriter(file.toFile())) {
            for (Path path : loadedPaths) {
                out.println(path);
            }
        } catch (FileNotFoundException e) {
            Log.logger.error(e);
        }
    }

    public static ImageIcon tintIcon(ImageIcon ico, String key) {
        BufferedImage img = overlayBadges(key, (BufferedImage) ico.getImage());
        return new ImageIcon(img);
    }

    public static BufferedImage overlayBadges(
            final String key,
            BufferedImage img) {

        BufferedImage bufferedImage = new BufferedImage(
                img.getWidth(),
                img.getHeight(),
                BufferedImage.TYPE_INT_ARGB
        );
        Graphics2D g = bufferedImage.createGraphics();

        g.drawImage(img, 0, 0, null);

        if (key.contains(strings[13])) {
            g.drawImage(SvgRenderer.render(ResourceLocator
                    .getPrefixedUrl(strings[12]), 16), 0, 0, null);
        }
        if (key.contains(strings[29])) {
            g.drawImage(SvgRenderer.render(ResourceLocator
                    .getPrefixedUrl(strings[5]), 16), 0, 0, null);
        }
        if (key.contains(strings[3])) {
            g.drawImage(SvgRenderer.render(ResourceLocator
                    .getPrefixedUrl(strings[2]), 16), 0, 0, null);
        }
        if (key.contains(strings[23])) {
            g.drawImage(SvgRenderer.render(ResourceLocator
                    .getPrefixedUrl(strings[9]), 16), 0, 0, null);
        }

        if (key.contains(strings[4])) {
            try {
                Point4 size = new Point4(170, 170);
                g.drawImage(ImageIo
                                .resize(
                                        Context.DEFAULT.load(strings[32]).get(),
                                        size.x, size.y
                                ),
                        5 + (bufferedImage.getWidth() - size.x) / 2,
                        40 + (bufferedImage.getHeight() - size.y) / 2,
                        null);
            } catch (RuntimeException ioException) {
                Log.logger.error(strings[10]);
                Log.logger.error(Log.describe(ioException));
            }
        }
        g.dispose();
        return bufferedImage;
    }

    public static ImageIcon loadScaledIcon(String file, int size) {
        BufferedImage img = loadImage(file);
        if (img == null) {
            Log.logger.error(strings[31] + file);
            return null;
        }
        // Scale the image to the requested size
        Image scaledImg = (new ImageIcon(img)).getImage().getScaledInstance(size,
                size, Image.SCALE_SMOOTH);
        return new ImageIcon(scaledImg);
    }

    /**
     * @deprecated Use {@link #decodeImage(Path)} instead.
     */
    @Deprecated
    public static BufferedImage loadImage(String imgPath) {
        return decodeImage(Paths.get(imgPath));
    }

    public static BufferedImage decodeImage(Path imgPath) {
        return Context.DEFAULT.load(imgPath.toString()).get();
    }

}
