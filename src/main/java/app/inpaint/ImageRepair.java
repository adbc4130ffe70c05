/*
 * Tries to bring a run of numbered images into an acceptable match against a stored ideal image
 * and a manual mask, and retries with a repaired copy when the first match fails. main picks one
 * of two repair strategies by a constant and walks indices 0 to 194. For each index it loads the
 * base image, the ideal Mat and the mask from paths built out of decodedStrings. Strategy 3
 * inpaints the ideal in overlapping tiles where computeMask flags the base image, while strategy 4
 * halves both ideal and base image with downsampleByPixel. The static initializer fills
 * decodedStrings before main runs, and every path and log text comes from it.
 */
package app.inpaint;

import annotations.NonNull;
import app.resource.BaseImage;
import app.resource.FormatVersion;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.ImageIo;
import unnamed.Log;

public class ImageRepair {
    public static void main(String[] args) {
        ImageIo.init();

        /* Repair method:
          3. Inpaint tiles, masking zero and outlier pixels
          4. Reduced resolution
          Any other value does nothing.
           */
        final int repair_method = 5;

        // Each index is handled on its own, and a match is retried once with the inpainted ideal
        // only when the plain match fails isAcceptable(10, 0.9).
        if (repair_method == 3) {
            for(int i = 0; i < 195; i++) {
                Path folder = Paths.get(decodedStrings[2]);
                Path ideal_path = folder.resolve(String.format(decodedStrings[5], i, i));
                Path image_path = folder.resolve(String.format(decodedStrings[9], i, i));
                String baler_output_path = String.format(decodedStrings[14], i, i);

                BufferedImage image;
                try {
                    image = ImageIO.read(image_path.toFile());
                } catch(IOException ignore) {
                    // A read failure ends main entirely, so all later indices are skipped too.
                    // This differs from the empty-Mat case below, which skips only this index.
                    return;
                }
                BaseImage base_image = BaseImage.fromImage(image, FormatVersion.FORMAT_V1);

                Mat ideal = Imgcodecs.imread(ideal_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat manual_mask = ImageOps2.loadMask(folder, baler_output_path, 8, "", 4, decodedStrings[20]);

                // imread returns an empty Mat rather than throwing when a file is missing or
                // unreadable, so this check is what catches bad ideal files.
                if(ideal.empty() || manual_mask.empty()) {
                    Log.logger.error(decodedStrings[23]);
                    continue;
                }

                MatchResult result = ImageOps2.match(ideal, manual_mask, base_image);
                if(!result.isAcceptable(10, 0.9)) {
                    Log.logger.info(decodedStrings[8] + i + decodedStrings[7] + i);
                    // The mask is built from base_image, not from ideal, so the pixels inpainted
                    // in ideal are those where the base image is zero or an outlier; the manual
                    // mask and base image are passed unchanged.
                    result = ImageOps2.match(inpaintTiles(ideal, computeMask(base_image)), manual_mask, base_image);
                }

                if (!result.isAcceptable(10, 0.9)) {
                    Log.logger.info(decodedStrings[1] + i + decodedStrings[0] + i);
                }
            }
            return;
        }

        if (repair_method != 4) {
            return;
        }

        for(int i = 0; i < 195; i++) {
            Path folder = Paths.get(decodedStrings[15]);
            Path ideal_path = folder.resolve(String.format(decodedStrings[13], i, i));
            Path image_path = folder.resolve(String.format(decodedStrings[4], i, i));
            String baler_output_path = String.format(decodedStrings[22], i, i);

            BufferedImage image;
            try {
                image = ImageIO.read(image_path.toFile());
            } catch(IOException ignore) {
                Log.logger.error(decodedStrings[21]);
                // As in strategy 3, an unreadable base image stops the whole run, here after
                // logging.
                return;
            }
            BaseImage base_image = BaseImage.fromImage(image, FormatVersion.FORMAT_V1);

            Mat ideal = Imgcodecs.imread(ideal_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
            Mat manual_mask = ImageOps2.loadMask(folder, baler_output_path, 8, "", 4, decodedStrings[6]);

            if(ideal.empty() || manual_mask.empty()) {
                Log.logger.error(decodedStrings[16]);
                continue;
            }

            MatchResult result = ImageOps2.match(ideal, manual_mask, base_image);
            if(!result.isAcceptable(10, 0.9)) {
                Log.logger.info(decodedStrings[3] + i + decodedStrings[24] + i + decodedStrings[19]);

                Mat repaired_manual0 = new Mat(ideal.height() / 2, ideal.width() / 2, ideal.type());
                // repaired_manual0 is passed first, but downsampleByPixel runs before match is
                // entered, so by then the Mat holds the chosen ideal pixels; its half height and
                // width equal the loop bounds used there.
                result = ImageOps2.match(repaired_manual0, manual_mask, downsampleByPixel(ideal, base_image, repaired_manual0));
                if(!result.isAcceptable(10, 0.9)) {
                    Log.logger.info(decodedStrings[11] + i + decodedStrings[10] + i + decodedStrings[12]);
                    // The second attempt repeats the same downsampling into a fresh Mat, again
                    // starting from the original base_image and ideal.
                    Mat repaired_manual1 = new Mat(ideal.height() / 2, ideal.width() / 2, ideal.type());
                    result = ImageOps2.match(repaired_manual1, manual_mask, downsampleByPixel(ideal, base_image, repaired_manual1));
                }
            }

            // The summary is logged only for an acceptable final result, whichever attempt
            // produced it.
            if (!result.isAcceptable(10, 0.9)) {
                Log.logger.info(decodedStrings[11] + i + decodedStrings[10] + i + decodedStrings[18]);
            } else {
                Log.logger.info(decodedStrings[11] + i + decodedStrings[10] + i + "\n" + result.getSummary());
            }
        }
    }

    /**
     * Inpaints each tile of ideal with a margin of context, then keeps only the tile's own area,
     * so the pieces line up again at the original size.
     */
    private static Mat inpaintTiles(Mat ideal, Mat mask) {
        /// Size of tiles
        final int tile_size = 108;

        /// Amount of overlap between tiles
        final int overlap = 10;

        Mat bigger = null;
        Mat smaller = null;

        // The tile count is a ceiling division: a height of 200 gives 199 / 108 + 1 = 2 rows of
        // tiles.
        for(int tile_y = 0; tile_y < (ideal.height() - 1) / tile_size + 1; tile_y++) {
            smaller = null;

            int start_y0 = tile_y * tile_size;
            // The padded range reaches up to overlap pixels beyond the tile on each side, clamped
            // to the image, so inpainting near a tile edge still sees neighbouring pixels.
            int start_y = Math.max(start_y0 - overlap, 0);
            int end_y = Math.min(start_y0 + tile_size + overlap, ideal.height());
            // start_y1 and end_y1 locate the unpadded tile inside the padded one. For tile_y 1 and
            // height 200, the padded rows are 98 to 200, start_y1 is 10 and end_y1 is min(118,
            // 102) = 102, which maps back to image rows 108 to 200.
            int start_y1 = start_y0 - start_y;
            int end_y1 = Math.min(start_y1 + tile_size, (end_y - start_y));
            Range y_range = new Range(start_y, end_y);
            Range y_range0 = new Range(start_y1, end_y1);

            for(int tile_x = 0; tile_x < (ideal.width() - 1) / tile_size + 1; tile_x++) {
                int start_x0 = tile_x * tile_size;
                int start_x = Math.max(start_x0 - overlap, 0);
                int end_x = Math.min(start_x0 + tile_size + overlap, ideal.width());
                int start_x1 = start_x0 - start_x;
                int end_x1 = Math.min(start_x1 + tile_size, (end_x - start_x));
                Range x_range = new Range(start_x, end_x);
                Range x_range0 = new Range(start_x1, end_x1);

                Mat ideal0 = ideal.submat(y_range, x_range);
                Mat mask0 = mask.submat(y_range, x_range);
                Mat output = new Mat(ideal0.size(), CvType.CV_8UC3);
                // Nonzero mask pixels are the ones replaced, using the Telea method with a radius
                // of 5.
                Photo.inpaint(ideal0, mask0, output, 5, Photo.INPAINT_TELEA);

                // smaller collects one horizontal strip of cropped tiles and is reset at the start
                // of every tile row, while bigger stacks the strips.
                if(smaller == null) {
                    smaller = output.submat(y_range0, x_range0);
                } else {
                    Core.hconcat(Arrays.asList(smaller, output.submat(y_range0, x_range0)), smaller);
                }
            }

            if(bigger == null) {
                bigger = smaller;
            } else {
                Core.vconcat(Arrays.asList(bigger, smaller), bigger);
            }
        }

        return bigger;
    }

    // Halves the resolution, keeping from each 2x2 block the pixel with the smallest value
    @NonNull
    private static BaseImage downsampleByPixel(@NonNull Mat ideal, @NonNull BaseImage base_image, @NonNull Mat scaled_ideal) {
        // On a size mismatch the base image is returned unchanged and scaled_ideal is not written,
        // so it stays as allocated.
        if (ideal.height() != base_image.getHeight() || ideal.width() != base_image.getWidth()) {
            Log.logger.error(decodedStrings[17]);
            return base_image;
        }
        // Integer division drops the last row or column when a dimension is odd.
        int scaled_width = ideal.width() / 2;
        int scaled_height = ideal.height() / 2;
        // The pixel is chosen on original_mat, where zeros count as infinite. The values written
        // out come from the colour Mat and from ideal at that same position.
        Mat original_mat = toMat(base_image);
        Mat scaled_mat = ColorConverter.toMat(base_image.getImage());
        Mat output = new Mat(scaled_height, scaled_width, scaled_mat.type());

        for(int y = 0; y < scaled_height; y++) {
            for(int x = 0; x < scaled_width; x++) {
                // offset0 names a position in the 2x2 block, with row offset0 / 2 and column
                // offset0 % 2: 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Each
                // test compares against the current best, and strict < keeps the earlier position
                // on ties.
                int offset0 = 0;
                // Example: a block with 5, 0 on top and 3, 4 below. The 0 reads as infinity and
                // loses, 3 beats 5 so offset0 becomes 2, and 4 does not beat 3, so pixel (y*2+1,
                // x*2) is kept. If all four are zero, all compare as infinity and top-left is
                // kept.
                if(original_mat.get(y * 2, x * 2 + 1)[0] < original_mat.get(y * 2 + offset0 / 2, x * 2 + offset0 % 2)[0])
                    offset0 = 1;
                if(original_mat.get(y * 2 + 1, x * 2)[0] < original_mat.get(y * 2 + offset0 / 2, x * 2 + offset0 % 2)[0])
                    offset0 = 2;
                if(original_mat.get(y * 2 + 1, x * 2 + 1)[0] < original_mat.get(y * 2 + offset0 / 2, x * 2 + offset0 % 2)[0])
                    offset0 = 3;

                output.put(y, x, scaled_mat.get(y * 2 + offset0 / 2, x * 2 + offset0 % 2));
                scaled_ideal.put(y, x, ideal.get(y * 2 + offset0 / 2, x * 2 + offset0 % 2));
            }
        }
        return BaseImage.fromImage(ColorConverter.toImage(output), FormatVersion.FORMAT_V1);
    }

    // Zero values become infinity so they never count as the smallest
    private static Mat toMat(BaseImage image) {
        // getValue takes (x, y) while Mat.put takes (row, col), hence the swapped order.
        Mat result = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32FC1);
        for(int x = 0; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                double value = image.getValue(x, y);
                if(value == 0)
                    value = Double.POSITIVE_INFINITY;
                result.put(y, x, value);
            }
        }
        return result;
    }

    // Marks zero pixels and pixels far above their local mean with 255
    private static Mat computeMask(BaseImage image) {
        // other holds the raw values. output first holds a 1 for each nonzero pixel and is later
        // overwritten with the final mask.
        Mat other = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32FC1);
        Mat output = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC1);

        Mat mean = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32FC1);
        Mat variance = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32FC1);
        Mat diffsq = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32FC1);

        for(int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                double value = image.getValue(x, y);
                other.put(y, x, value);
                output.put(y, x, value != 0 ? 1 : 0);
            }
        }

        int kernel_size = 7;
        // The values are blurred, and so is the nonzero indicator; dividing one by the other gives
        // a weighted mean over nonzero neighbours only. variance holds that blurred indicator,
        // which is the local weight, not a variance.
        Imgproc.GaussianBlur(other, mean, new Size(kernel_size, kernel_size), 0);
        output.convertTo(variance, CvType.CV_32FC1);
        Imgproc.GaussianBlur(variance, variance, new Size(kernel_size, kernel_size), 0);

        for(int x = 0; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                double variance0 = variance.get(y, x)[0];
                // The floor keeps the division finite where every pixel in the 7x7 window is zero.
                if(!(variance0 > 0.0001)) {
                    variance0 = 0.0001;
                }
                double mean0 = mean.get(y, x)[0] / variance0;
                double diff = other.get(y, x)[0] - mean0;
                // Zero pixels add nothing to the squared differences, so the spread, like the
                // mean, reflects only nonzero pixels.
                if(other.get(y, x)[0] == 0)
                    diff = 0;
                diffsq.put(y, x, diff*diff);
            }
        }

        Imgproc.GaussianBlur(diffsq, diffsq, new Size(kernel_size, kernel_size), 0);

        for(int x = 0; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                double variance0 = variance.get(y, x)[0];
                if(!(variance0 > 0.0001)) {
                    variance0 = 0.0001;
                }
                double mean0 = mean.get(y, x)[0] / variance0;
                // Dividing by the same weight and taking the root gives a local standard deviation
                // over nonzero neighbours.
                double diffsq0 = diffsq.get(y, x)[0] / variance0;
                diffsq0 = Math.sqrt(diffsq0);

                // A pixel is kept when it is nonzero and either its neighbourhood is flat (spread
                // at most 0.05) or it lies at most an eighth of the spread above the mean. For
                // example, with mean 1.0 and spread 0.4, a value of 1.06 is masked because it
                // exceeds 1.05.
                boolean valid = other.get(y, x)[0] != 0 && (!(diffsq0 > 0.05) || !(other.get(y, x)[0] > mean0 + diffsq0 / 8));
                output.put(y, x, valid ? 0 : 0xFF);
            }
        }
        return output;
    }

    /**
     * Holds every folder path, file name format and log text used by main, and the formats are
     * filled with the index twice.
     */
    private static final String[] decodedStrings;

    static {
        // Each part is cut from packed with its length taken from the char just before it, except
        // the first, whose length is set here. The pos++ at the top of the loop steps over that
        // length char.
        String[] strings = new String[25];
        int count = 0;
        String packed = "";
        int packed_length = packed.length();
        char part_length = 4;
        int pos = -1;
        int key = 123;

        while (true) {
            pos++;
            String part = packed.substring(pos, pos + part_length);
            strings[count++] = decodeString(part, key);
            pos += part_length;
            if (pos < packed_length) {
                part_length = packed.charAt(pos);
                continue;
            }
            // Two passes fill the one array in order: the first with key 123 and first length 4,
            // the second with key 27 and first length 19. The loop stops when the second pass
            // reaches the end of its input.
            if (key == 27) {
                break;
            }
            packed = "";
            packed_length = packed.length();
            part_length = 19;
            pos = -1;
            key = 27;
        }

        decodedStrings = strings;
    }

    private static String decodeString(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 49; break;
                case 1: mask = 118; break;
                case 2: mask = 35; break;
                case 3: mask = 38; break;
                case 4: mask = 38; break;
                case 5: mask = 56; break;
                default: mask = 76; break;
            }
            // Each char is XORed with key ^ mask, where mask cycles through seven constants by
            // position, so applying the same step again gives back the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
