/*
 * With width 200 and a 90° field of view, viewSize = 2·tan(45°) = 2, focalLength = 200/2 = 100 and
 * pixelSize = 2/200 = 0.01.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ViewParametersTest {

    @Test
    void focalLengthFitsTheImageWidthIntoTheFieldOfView() {
        ViewParameters view = new ViewParameters(new AxisFrame(), 200, 100, Math.PI / 2);
        assertEquals(2.0, view.getViewSize(), 1e-9);
        assertEquals(100.0, view.getFocalLength(), 1e-9);
        assertEquals(0.01, view.getPixelSize(), 1e-12);
        assertEquals(50, view.toPixels(0.5));

        // With tan(fov/2) = 0.5, viewSize = 1, the focal length becomes 200, and 1.0 maps to 200
        // pixels.
        view.setFieldOfView(2 * Math.atan(0.5));
        assertEquals(1.0, view.getViewSize(), 1e-9);
        assertEquals(200, view.toPixels(1.0));
    }
}
