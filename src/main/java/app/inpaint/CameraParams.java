/*
 * Holds the intrinsic camera matrix, the distortion coefficients and a CameraModel tag, and the
 * chosen constructor decides all three together. hasFocal reads the focal length back, either from
 * the matrix or from the fixed value of the model with no matrix.
 */
package app.inpaint;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Size;

/**
 * Holds camera parameters of a processed image.
 * <p>
 * Mainly holds the internal camera parameters matrix as also distortion coefficients.
 */
public class CameraParams {

    /**
     * Set by every constructor; hasFocal relies on it to tell whether cameraMatrix may be null.
     */
    CameraModel model = null;

    Mat cameraMatrix = null; // 3x3

    MatOfFloat distortion = null; // distortion coefficients

    public CameraParams() {
        // No matrix or distortion is created here, so cameraMatrix and distortion stay null.
        model = CameraModel.PINHOLE1000;
    }

    public CameraParams(Size imageSize) {
        model = CameraModel.PANORAMIC;
        // Single-channel float 3x3 matrix holding focal 1000 on both diagonal entries, with the
        // full image width and height in the principal-point column.
        cameraMatrix = new Mat(3, 3, CvType.CV_32FC1);
        cameraMatrix.put(0, 0,
                new float[] {
                        1000, 0, (float) imageSize.width,
                        0, 1000, (float) imageSize.height,
                        0, 0, 1f
        });
    }

    public CameraParams(Mat matrix) {
        model = CameraModel.PINHOLE;
        cameraMatrix = matrix;
        // Four zero coefficients, which means no distortion.
        distortion = new MatOfFloat(new float[4]);
    }

    public CameraParams(Mat matrix, MatOfFloat distCoeffs) {
        model = CameraModel.RADIAL;
        cameraMatrix = matrix;
        distortion = distCoeffs;
    }

    public CameraParams(Mat matrix, float[] distCoeffs) {
        model = CameraModel.RADIAL;
        cameraMatrix = matrix;
        distortion = new MatOfFloat(distCoeffs);
    }

    public CameraParams(Mat matrix, float[] distCoeffs, CameraModel model) {
        this.model = model;
        cameraMatrix = matrix;
        distortion = new MatOfFloat(distCoeffs);
    }

    public CameraParams(Mat matrix, MatOfFloat distortion, CameraModel model) {
        this.model = model;
        cameraMatrix = matrix;
        this.distortion = distortion;
    }

    /**
     * @return true if focal values match
     */
    boolean hasFocal(final float f) {
        // The PINHOLE1000 model has no matrix, so the compare uses the constant and never reads
        // the null matrix.
        if (model == CameraModel.PINHOLE1000)
            return 1000 == f;
        // Both fx at (0,0) and fy at (1,1) must equal f exactly as floats; fx=1000, fy=1000,
        // f=1000 gives true, while fy=999 gives false.
        return cameraMatrix.get(0, 0)[0] == f && cameraMatrix.get(1, 1)[0] == f;
    }

}
