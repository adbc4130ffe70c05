package app.inpaint;

import geometry.Matrix4d;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Pose of a camera relative to a reference frame, estimated from matched image features.
 */
public class Projection {

    /** row-major 4x4 transform */
    private final double[] values = new double[16];

    /** id of the reference frame, -1 if none matched */
    private int id = -1;

    /** estimation error, negative if unknown */
    private double error = -1;

    /** number of matches that support the pose */
    int inliers = 0;

    /**
     * Rows the matrix lacks are filled from the identity, so a 3x4 pose gets the last row 0 0 0 1.
     * The matrix needs at least four columns.
     */
    public Projection(Mat transform) {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                values[row * 4 + col] = row < transform.rows() ? transform.get(row, col)[0] : (row == col ? 1 : 0);
    }

    public Projection(Matrix4d matrix) {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                values[row * 4 + col] = matrix.getElement(row, col);
    }

    /**
     * @param rotation 3x3 rotation
     * @param translation 3x1 translation
     * @param bottom value of the first three entries of the last row
     * @return the 4x4 transform [R t; b b b 1]
     */
    public static Mat create(Mat rotation, Mat translation, float bottom) {
        final Mat result = new Mat(4, 4, CvType.CV_64F);
        final Mat rotation64 = new Mat();
        // Converting to double lets get() read the values whatever type the input was.
        rotation.convertTo(rotation64, CvType.CV_64F);
        final Mat translation64 = new Mat();
        translation.convertTo(translation64, CvType.CV_64F);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++)
                result.put(row, col, rotation64.get(row, col)[0]);
            result.put(row, 3, translation64.get(row, 0)[0]);
            // bottom fills columns 0 to 2 of the last row; pass 0 for a plain rigid transform.
            result.put(3, row, bottom);
        }
        result.put(3, 3, 1.0);
        return result;
    }

    public static Matrix4d multiply(Matrix4d first, Matrix4d second) {
        final Matrix4d result = new Matrix4d();
        result.mul(first, second);
        return result;
    }

    public Matrix4d toMatrix() {
        // The array is cloned, so changes to the returned matrix never reach this pose.
        return new Matrix4d(values.clone());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getError() {
        return error;
    }

    public void setError(double error) {
        this.error = error;
    }

    /**
     * @param minInliers least number of supporting matches
     * @param maxError largest error, negative for any
     * @return true if the pose rests on enough matches and its error is small enough
     */
    public boolean isReliable(int minInliers, double maxError) {
        // An unmatched pose (id -1) is never reliable. An unknown error of -1 passes every
        // maxError of 0 or more.
        return id >= 0 && inliers >= minInliers && (maxError < 0 || error <= maxError);
    }

    /**
     * @return distance of the transform from the identity: translation length plus rotation angle in radians
     */
    public double getScore() {
        final Matrix4d identity = new Matrix4d();
        identity.setIdentity();
        // This adds length and radians, e.g. a translation of 0.1 and 5 degrees give about 0.187.
        return MatchUtil.errorOf(toMatrix(), identity) + Math.toRadians(MatchUtil.angleOf(toMatrix(), identity));
    }

}
