/*
 * Tests which focal length camera parameters report: the default camera and one built from an
 * image size both match 1000, and a camera built from a calibration matrix matches a focal only
 * when both diagonal entries equal it.
 */
package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

class CameraParamsTest {

    @BeforeAll
    static void loadOpenCv() {
        // OpenCV's native library must be loaded before any Mat is created.
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void defaultAndPanoramicCamerasHaveAFocalOf1000() {
        assertTrue(new CameraParams().hasFocal(1000));
        assertFalse(new CameraParams().hasFocal(800));
        assertTrue(new CameraParams(new Size(640, 480)).hasFocal(1000));
    }

    @Test
    void calibratedCameraNeedsBothFocalsToMatch() {
        Mat matrix = Mat.eye(3, 3, CvType.CV_64F);
        matrix.put(0, 0, 800);
        matrix.put(1, 1, 800);
        assertTrue(new CameraParams(matrix).hasFocal(800));

        // With fx at 800 and fy at 810, the focal no longer matches 800, and adding distortion
        // coefficients does not change that.
        matrix.put(1, 1, 810);
        assertFalse(new CameraParams(matrix, new float[] { 0.1f, 0, 0, 0 }).hasFocal(800));
    }
}
