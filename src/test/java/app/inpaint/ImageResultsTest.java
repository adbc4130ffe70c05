/*
 * Tests how an ideal image is compared under a mask with a produced image, in three cases: a
 * half-size result against a full-size mask, a three-channel ideal against an RGB image, and the
 * grey level packed from colour channels.
 */
package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import app.resource.BaseImage;
import app.resource.FormatVersion;
import unnamed.ImageIo;

class ImageResultsTest {

    @BeforeAll
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void halfSizeRepairIsComparedWhereTheFullSizeMaskMarks() {
        // as in the reduced-resolution repair: ideal and image at half size, the mask at full size
        Mat ideal = new Mat(2, 2, CvType.CV_8UC1);
        // Filled in row-major order, so only the top-left pixel is 50. The image is 50 there and 0
        // elsewhere, so the other three pixels differ by 200.
        ideal.put(0, 0, 50, 200, 200, 200);
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setSample(0, 0, 0, 50);
        Mat mask = Mat.zeros(4, 4, CvType.CV_8UC1);
        // The mask marks the top-left 2x2 block of the 4x4 grid, which at half size is only the
        // top-left pixel; the difference there is 0, so every marked pixel falls within 10.
        mask.put(0, 0, 255, 255);
        mask.put(1, 0, 255, 255);

        MatchResult result = ImageOps2.match(ideal, mask, BaseImage.fromImage(image, FormatVersion.FORMAT_V1));

        assertEquals(1.0, result.fractionWithin(10));
    }

    @Test
    void colourIdealIsComparedInTheImagesColour() {
        Mat ideal = new Mat(1, 1, CvType.CV_8UC3);
        ideal.put(0, 0, 10, 20, 200); // blue, green, red
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // Packed as red 200, green 20 and blue 10, the same colour the BGR ideal holds.
        image.setRGB(0, 0, 200 << 16 | 20 << 8 | 10);
        Mat mask = new Mat(1, 1, CvType.CV_8UC1);
        mask.put(0, 0, 255);

        MatchResult result = ImageOps2.match(ideal, mask, BaseImage.fromImage(image, FormatVersion.FORMAT_V1));

        assertTrue(result.isAcceptable(10, 0.9));
    }

    @Test
    void featureDetectionPixelsAreGreyLevels() {
        assertEquals(255, ImageIo.pack(255, 255, 255));
        // White packs to 255 and pure blue to 29, so the packed value is a weighted grey level
        // rather than an RGB word.
        assertEquals(29, ImageIo.pack(0, 0, 255));
    }
}
