package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Writes diagnostic images to files; a failure is logged, not thrown.
 */
public final class ImageWriter {

    private ImageWriter() {
    }

    /** @return true when the image was written to the file in the format */
    public static boolean write(BufferedImage image, Path file, ImageFormat format) {
        try {
            // A bare file name has no parent; folders that already exist are left as they are.
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            // The enum name is lowercased in the root locale so the format name does not change
            // with the user's locale. False comes back unlogged when no writer exists.
            return ImageIO.write(image, format.name().toLowerCase(Locale.ROOT), file.toFile());
        } catch (IOException e) {
            Log.logger.warn(file + ": " + e.getMessage());
            return false;
        }
    }
}
