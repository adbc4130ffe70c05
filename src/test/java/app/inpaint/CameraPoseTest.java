/*
 * Checks that a pose's transform, read back as a 4x4 matrix, holds the row-major rotation in its
 * upper-left 3x3 block, the translation in its last column, and 0, 0, 0, 1 in its bottom row.
 */
package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Matrix4d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CameraPoseTest {

    @BeforeAll
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void poseBuildsTheTransformOfItsRotationAndTranslation() {
        // A 90-degree turn about z in row-major order: x maps to y and y maps to -x.
        double[] rotation = { 0, -1, 0, 1, 0, 0, 0, 0, 1 };
        double[] translation = { 1.5, -2, 3 };
        Matrix4d transform = new Projection(new CameraPose(7, 3, rotation, translation).buildTransform()).toMatrix();

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                assertEquals(rotation[row * 3 + col], transform.getElement(row, col), 1e-6);
            }
            assertEquals(translation[row], transform.getElement(row, 3), 1e-6);
            assertEquals(0, transform.getElement(3, row), 1e-6);
        }
        assertEquals(1, transform.getElement(3, 3), 1e-6);
    }
}
