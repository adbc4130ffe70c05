/*
 * Checks ImageResult, which carries a colour image, a depth image, a third value and a
 * RenderStatus code. withCode and withIrgb give results that keep the other parts. depthSize comes
 * from the depth image, or is 0 by 0 without one, and ofCode refuses a null code.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageResultTest {

    @Test
    void changingTheCodeKeepsTheImages() {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        BufferedImage depth = new BufferedImage(5, 2, BufferedImage.TYPE_INT_RGB);
        ImageResult result = new ImageResult(image, depth, null, RenderStatus.SUCCESS);

        ImageResult aborted = result.withCode(RenderStatus.ABORT);

        // The original still reports success after withCode, so the new code lands only on the
        // returned result.
        assertTrue(result.isSuccess());
        assertFalse(aborted.isSuccess());
        assertTrue(aborted.hasStatus(RenderStatus.ABORT));
        assertSame(image, aborted.irgb());
        assertTrue(aborted.hasIrgbAndDepth());
        // The depth image is 5 by 2 while the colour image is 4 by 3, so depthSize must be read
        // from the depth image.
        assertEquals(new Dimension(5, 2), aborted.depthSize());
    }

    @Test
    void resultWithOnlyACodeHasNoImagesAndNoDepthSize() {
        ImageResult result = ImageResult.ofCode(RenderStatus.OCL_KERNEL_ERROR);
        assertNull(result.irgb());
        // Setting only the colour image is not enough, since hasIrgbAndDepth needs both images.
        assertFalse(result.withIrgb(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)).hasIrgbAndDepth());
        assertEquals(new Dimension(0, 0), result.depthSize());
    }

    @Test
    void resultWithoutCodeIsRefused() {
        assertThrows(NullPointerException.class, () -> ImageResult.ofCode(null));
    }
}
