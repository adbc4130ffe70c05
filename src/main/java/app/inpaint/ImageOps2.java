package app.inpaint;

import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.resource.BaseImage;

/**
 * Loads the masks of the repair runs and compares a repaired image with its ideal.
 */
public class ImageOps2 {

    /**
     * Loads the grey mask {@code prefix + name + suffix} from the folder: pixels above the threshold count as masked
     * and the masked area is grown by the given number of pixels. An empty matrix when the file can't be read.
     */
    public static Mat loadMask(Path folder, String name, int threshold, String prefix, int grow, String suffix) {
        // imread returns an empty matrix for a missing or unreadable file. It is returned
        // unchanged, so callers must test empty().
        Mat grey = Imgcodecs.imread(folder.resolve(prefix + name + suffix).toString(), Imgcodecs.IMREAD_GRAYSCALE);
        if (grey.empty()) {
            return grey;
        }
        Mat mask = new Mat();
        // The comparison is strict: a pixel equal to the threshold stays unmasked. Masked pixels
        // become 255.
        Imgproc.threshold(grey, mask, threshold, 255, Imgproc.THRESH_BINARY);
        if (grow > 0) {
            // A square kernel of side 2 * grow + 1 grows the mask by grow pixels each way, e.g.
            // grow 2 gives a 5x5 kernel.
            Imgproc.dilate(mask, mask, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2 * grow + 1, 2 * grow + 1)));
        }
        return mask;
    }

    /**
     * Compares the ideal with the image's values at the pixels that the mask marks, in the colour of the image's first
     * band (red, or grey); a mask of another size than the ideal is first brought to the ideal's size.
     */
    public static MatchResult match(Mat ideal, Mat mask, BaseImage image) {
        if (!mask.size().equals(ideal.size())) {
            Mat resized = new Mat();
            // Nearest neighbour keeps the mask at 0 or 255 and blends no edges.
            Imgproc.resize(mask, resized, ideal.size(), 0, 0, Imgproc.INTER_NEAREST);
            mask = resized;
        }
        // OpenCV stores BGR, so index 2 is red, which matches the image's first band.
        int channel = ideal.channels() >= 3 ? 2 : 0;
        // Only the overlap of all three sizes is read, so no access falls outside any of them.
        int height = Math.min(ideal.height(), Math.min(mask.height(), image.getHeight()));
        int width = Math.min(ideal.width(), Math.min(mask.width(), image.getWidth()));
        double[] errors = new double[width * height];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (mask.get(y, x)[0] != 0) {
                    errors[count++] = Math.abs(ideal.get(y, x)[channel] - image.getValue(x, y));
                }
            }
        }
        // Only the filled entries are kept; an empty mask gives a result with zero compared
        // pixels.
        return new MatchResult(java.util.Arrays.copyOf(errors, count));
    }
}
