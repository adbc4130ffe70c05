package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Matrix4;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scene renderer and the OpenCL benchmark on their way to their images. */
class RenderPathTest {

    @Test
    void panoramaTopRowLooksUpTheSceneAndItsDirectionComesBackToItsPixel() {
        // the scene is y-up (the z-up scan through TransformUtils' flip); the mosaic maps the hit back with toPanorama
        Vector32 direction = new Vector32();
        // The pixel centre (100.5, 0.5) of a 400 x 200 panorama lies on the top row, so its
        // direction points straight up, with y near 1.
        EquirectProjection.pixelToDirection(100.5, 0.5, 400, 200, direction);
        assertEquals(1, direction.y, 1e-3);

        // Mapping that direction back lands on the same pixel centre.
        Point2 pixel = CoordinateMapper.toPanorama(direction.x, direction.y, direction.z, 400, 200);
        assertEquals(100.5, pixel.x, 0.01);
        assertEquals(0.5, pixel.y, 0.01);
    }

    @Test
    void planeFacingXIsAsWideAndAsHighAsOneFacingZ() {
        // SceneRenderer's walls: a normal in the y-up scene, then setPlane's corner at half of 10 along X and 4 along Y
        for (Vector3 normal : List.of(new Vector3(1, 0, 0), new Vector3(0, 0, -1))) {
            AxisFrame frame = new AxisFrame();
            frame.setNormal(normal, false);
            // Half of a width of 10 along X and half of a height of 4 along Y. For either normal
            // the corner is 5 off horizontally and 2 off vertically.
            Point32 corner = frame.pointAt(0.5 * 10, 0.5 * 4, 0);
            assertEquals(5, Math.hypot(corner.x, corner.z), 1e-9, normal.toString());
            assertEquals(2, Math.abs(corner.y), 1e-9, normal.toString());
        }
    }

    @Test
    void hitOnAPlacedShapeIsAPointInTheWorld() {
        // a face in the shape's own frame, hit as the extruded shape hits its plates, the shape turned about x and raised
        PlanarPolygon face = new PlanarPolygon(List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 1, 0),
                new Point3f(0, 1, 0)), false);
        // A ray from (0.5,0.5,2) straight down hits the face at (0.5,0.5,0) in the shape's own
        // frame.
        Intersection hit = face.intersect(new Point32(0.5, 0.5, 2), new Vector3(0, 0, -1), false, Double.POSITIVE_INFINITY);
        Matrix4 placed = new Matrix4();
        placed.rotX((float) (Math.PI / 2));
        placed.setTranslation(new org.jogamp.vecmath.Vector3f(0, 0, 5));
        // A quarter turn about x takes (0.5,0.5,0) to (0.5,0,0.5), and raising it by 5 gives
        // (0.5,0,5.5). The normal (0,0,1) ends up along y.
        hit.setTransform(placed);

        // Read as a Candidate, the hit gives its point and normal in world coordinates.
        Candidate seen = hit;
        assertTrue(seen.getPoint().epsilonEquals(new Point32(0.5, 0, 5.5), 1e-5), seen.getPoint().toString());
        assertEquals(0, seen.getNormal().z, 1e-5);
        assertEquals(1, Math.abs(seen.getNormal().y), 1e-5);
    }

    @Test
    void imageReadForTheBenchmarkHasIntPixels(@TempDir Path dir) throws Exception {
        // Written as 3-byte BGR, so the read has to convert the image to int pixels.
        BufferedImage bytes = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
        bytes.setRGB(1, 1, 0x123456);
        Path file = dir.resolve("in.png");
        ImageIO.write(bytes, "png", file.toFile());

        BufferedImage src = ImageIo.toBufferedImage(ImageIo.read(file));

        // The raster must be backed by one int per pixel, so a 3 x 2 image has 6 ints.
        int[] pixels = assertInstanceOf(DataBufferInt.class, src.getRaster().getDataBuffer()).getData();
        assertEquals(6, pixels.length);
        // Pixel (1,1) sits at index 1 + 1 * 3 = 4. The alpha byte is masked off.
        assertEquals(0x123456, pixels[1 + 3] & 0xFFFFFF);
    }
}
