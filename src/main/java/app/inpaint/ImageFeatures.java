/*
 * Bundles one image with its detected keypoints and descriptors, plus an index, a scale factor and
 * the current and next transforms. The features come from a Feature2D detectAndCompute pass, from
 * three files on disk, or are passed in directly. loadOrDetect builds three file paths in a
 * directory from format patterns filled with the name and index. When all three files exist it
 * loads them; otherwise, or when MatchUtil.getFlags returns non-null, it detects again and writes
 * the files back. Every load or detect path calls reset first, so no field survives from earlier
 * content.
 */
package app.inpaint;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Carries several image features. Can be loaded or detected and is saved to disk.
 */
public class ImageFeatures {

    // detected items
    int index = -1;
    /**
     * -1 marks a scale that was never set, which is the state after reset or the direct-data
     * constructors.
     */
    double scale = -1;
    Mat image = null;
    double[] transform = null;

    // corresponds to image
    Mat descriptors = new Mat();
    /**
     * detectAndCompute fills this matrix and descriptors in place, row for row.
     */
    MatOfKeyPoint guessKeypoints = new MatOfKeyPoint();

    // next keypoint-transform
    double[] nextTransform = null;

    ImageFeatures() {
        // data not loaded or detected yet
    }

    /**
     * Reuses cached feature files from dir when present, otherwise detects on newImage and caches
     * the result.
     */
    ImageFeatures(final Path dir, final String name, final int index, Mat newImage, int scalingFactor, Feature2D feature) {
        loadOrDetect(dir, name, index, newImage, scalingFactor, feature);
    }

    /**
     * Detects on the image as given, without scaling; scalingFactor is only recorded. The empty
     * Mat is the mask, so the whole image is searched.
     */
    ImageFeatures(Mat kit, Feature2D feature2d, int index, double scalingFactor, double[] transform) {
        this.index = index;
        this.scale = scalingFactor;
        this.image = kit;
        this.transform = transform;
        feature2d.detectAndCompute(this.image, new Mat(), this.guessKeypoints, this.descriptors);
    }

    ImageFeatures(int index, Path keypointsFile, Path descriptorsFile, Path imageFile) {
        load(index, keypointsFile, descriptorsFile, imageFile);
    }

    /**
     * index and scale keep their -1 defaults.
     */
    ImageFeatures(Mat kit, Mat descriptors, MatOfKeyPoint keypoints) {
        this.image = kit;
        this.descriptors = descriptors;
        this.guessKeypoints = keypoints;
    }

    ImageFeatures(int index, double scalingFactor, Mat kit, Mat descriptors, MatOfKeyPoint guessKeypoints, double[] transform, double[] nextTransform) {
        this.index = index;
        this.scale = scalingFactor;
        this.image = kit;
        this.transform = transform;
        this.descriptors = descriptors;
        this.guessKeypoints = guessKeypoints;
        this.nextTransform = nextTransform;
    }

    /**
     * New Mat objects are assigned rather than the old ones cleared, so Mats handed out earlier
     * keep their data.
     */
    private void reset() {
        index = -1;
        scale = -1;
        image = null;
        transform = null;
        descriptors = new Mat();
        guessKeypoints = new MatOfKeyPoint();
        nextTransform = null;
    }

    /**
     * reset also sets index back to -1, so a caller that needs the index must set it again
     * afterwards.
     */
    public void detect(Mat newImage, Feature2D detector, int scalingFactor) {
        reset();
        this.image = MatchUtil.scale(newImage, scalingFactor);
        detector.detectAndCompute(this.image, new Mat(), this.guessKeypoints, this.descriptors);
    }

    private void loadOrDetect(final Path dir, final String name, final int index, Mat newImage, int scalingFactor, Feature2D feature) {
        reset();
        final Path keypointsFile =
                dir.resolve(String.format(STRINGS[4], name, index));
        // Fetched before the existence check and only tested for null below.
        String[] flags = MatchUtil.getFlags();
        final Path descriptorsFile =
                dir.resolve(String.format(STRINGS[0], name, index));
        String[] loadFlags = flags;
        final Path imageFile =
                dir.resolve(String.format(STRINGS[2], name, index));

        // All three files must exist; if even one is missing, every feature is detected again and
        // all three are overwritten.
        if (Files.exists(keypointsFile) && Files.exists(descriptorsFile) && Files.exists(imageFile)) {
            load(index, keypointsFile, descriptorsFile, imageFile);
            // With non-null flags, the loaded data is thrown away by the detect below.
            if (loadFlags == null)
                return;
        }

        // detect and store the features
        detect(newImage, feature, scalingFactor);
        // Restored after detect reset it, so the saved files, the log line and writeImage use the
        // right index.
        this.index = index;
        save(keypointsFile, descriptorsFile, imageFile);
        Log.logger.info(new StringBuilder(STRINGS[3]).append(index)
                .append(STRINGS[1]).append(name).toString());

    }

    /**
     * No existence check; OpenCV imread returns an empty Mat for a file it cannot read.
     */
    private void load(int index, Path keypointsFile, Path descriptorsFile, Path imageFile) {
        reset();
        this.index = index;
        // just assume existence here
        this.image = Imgcodecs.imread(imageFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
        // The descriptors are stored as an image, and IMREAD_UNCHANGED keeps their depth and
        // channel count as written.
        this.descriptors = Imgcodecs.imread(descriptorsFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.guessKeypoints = MatchUtil.loadKeypoints(keypointsFile.toString());
    }

    private void save(Path keypointsFile, Path descriptorsFile, Path imageFile) {
        MatchUtil.saveKeypoints(keypointsFile.toString(), this.guessKeypoints);
        Imgcodecs.imwrite(descriptorsFile.toString(), this.descriptors);
        Imgcodecs.imwrite(imageFile.toString(), this.image);
    }

    /**
     * Sets nextTransform; transform itself is left unchanged.
     */
    void setTransform(double[] transform) {
        this.nextTransform = transform;
    }

    void writeImage(String dir, String fileName) {
        // dir is joined by plain string concatenation, so it must end with a separator; fileName
        // is a format pattern that gets the index, e.g. "img_%d.png" with index 3 gives
        // "img_3.png".
        Imgcodecs.imwrite(dir + String.format(fileName, index), image);
    }

    int pixelCount() {
        // Rows times columns, e.g. 480 x 640 gives 307200.
        return image.size(0) * image.size(1);
    }

    /**
     * The five path patterns and log fragments used by loadOrDetect.
     */
    private static final String[] STRINGS;

    static {
        // Reads length-prefixed parts from two packed blocks, each block with its own starting
        // length and key. After each part, the character that follows it gives the length of the
        // next part.
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 18;
        int position = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 38;
            position = -1;
            key = 3;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    // each character is xor-ed with the key and a position-dependent mask
    private static String decode(String part, int key) {
        int[] masks = { 23, 14, 42, 70, 117, 38, 100 };
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
