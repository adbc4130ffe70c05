package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scene renderer and the OpenCL benchmark on their way to their images. */
class RenderPathTest {

    @Test
    void sceneRendererStartsWithItsHitChecksOn() {
        assertTrue(Platform2.isEnabled());
    }

    @Test
    void imageReadForTheBenchmarkHasIntPixels(@TempDir Path dir) throws Exception {
        BufferedImage bytes = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
        bytes.setRGB(1, 1, 0x123456);
        Path file = dir.resolve("in.png");
        ImageIO.write(bytes, "png", file.toFile());

        BufferedImage src = ImageIo.toBufferedImage(ImageIo.read(file));

        int[] pixels = assertInstanceOf(DataBufferInt.class, src.getRaster().getDataBuffer()).getData();
        assertEquals(6, pixels.length);
        assertEquals(0x123456, pixels[1 + 3] & 0xFFFFFF);
    }
}
