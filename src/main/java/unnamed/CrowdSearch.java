package unnamed;

import geometry.Coordinate;
import geometry.Point32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

/**
 * Searches surface points for a crowd that makes a cylinder along the z axis of a frame: the points are projected on
 * the frame's plane, a circle is fitted to them, and the points near the cylinder through it are its inliers. The
 * result is the cylinder's axis segment over the inliers, with its diameter. The search runs when its result or
 * inliers are first asked for; with image or data paths set it writes what it found there.
 */
public class CrowdSearch {

    private final AxisFrame frame;
    private final String label;
    private final double sizeX;
    private final double sizeY;
    private final double step;
    private final double tolerance;
    private final List<SurfacePoint> points;
    private boolean strict;
    private double width;
    private double minExtent;
    private double maxExtent;
    private Path outputDir;
    private double limit;
    private Coordinate reference;
    private final String[] imagePaths = new String[2];
    private final String[] dataPaths = new String[2];

    /**
     * Set before the search runs, so a search that finds nothing, or fails, is not repeated;
     * result and inliers then stay null.
     */
    private boolean searched;
    private Pair<Point32[], Double> result;
    private List<SurfacePoint> inliers;

    /**
     * The points list is kept, not copied: changes to it before the first getResult or getInliers
     * reach the search.
     */
    public CrowdSearch(AxisFrame frame, String label, double sizeX, double sizeY, double step, double tolerance,
            List<SurfacePoint> points) {
        this.frame = frame;
        this.label = label;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.step = step;
        this.tolerance = tolerance;
        this.points = points;
    }

    /** A strict search needs the points of the whole circumference, else of half of it. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /**
     * @param width the diameter expected
     * @param minExtent the least diameter
     * @param maxExtent the greatest diameter
     * @param outputDir the folder for the circle search's own files, or null
     * @param limit the least share of the points that must be inliers
     * @param reference a point near which circles are preferred, or null
     */
    public void configure(double width, double minExtent, double maxExtent, Path outputDir, double limit,
            Coordinate reference) {
        this.width = width;
        this.minExtent = minExtent;
        this.maxExtent = maxExtent;
        this.outputDir = outputDir;
        this.limit = limit;
        this.reference = reference;
    }

    public void setReference(Coordinate reference) {
        this.reference = reference;
    }

    /** Sets the image written after the search: 0 for all points, 1 for the inliers, in the frame's plane. */
    public void setImagePath(String path, int index) {
        // index must be 0 or 1; any other throws ArrayIndexOutOfBoundsException.
        imagePaths[index] = path;
    }

    /** Sets the data written after the search: 0 for all points, 1 for the inliers, as x;y;z lines. */
    public void setDataPath(String path, int index) {
        dataPaths[index] = path;
    }

    /** @return the axis segment (start and end) and the diameter of the cylinder found, or null */
    public synchronized Pair<Point32[], Double> getResult() {
        search();
        return result;
    }

    /** @return the points on the cylinder found, or null where none was found */
    public synchronized List<SurfacePoint> getInliers() {
        search();
        return inliers;
    }

    private void search() {
        if (searched) {
            return;
        }
        searched = true;
        List<PlanarSample> planar = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        // indices run 0..n-1 in the order of points, so each planar sample maps back to its
        // surface point.
        for (int i = 0; i < points.size(); i++) {
            // Only x and y in the frame are kept: the circle is fitted in the frame's plane, z
            // being the cylinder's axis.
            Point32 local = frame.toLocal(points.get(i).getPosition());
            planar.add(new PlanarSample(local.x, local.y));
            indices.add(i);
        }
        SectionSolver solver = SectionSolver.solve(frame, sizeX, sizeY, planar, indices, tolerance, width, outputDir,
                label, false, reference, step, minExtent, maxExtent, strict);
        // No solver or no fit leaves result and inliers null.
        SectionFit fit = solver != null ? solver.best(0.0, 0.0) : null;
        if (fit != null) {
            // The fit's center is brought into frame coordinates to compare planar distances with
            // the points'.
            Point32 center = frame.toLocal(fit.getCenter());
            List<SurfacePoint> found = new ArrayList<>();
            double minZ = Double.POSITIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (SurfacePoint point : points) {
                Point32 local = frame.toLocal(point.getPosition());
                // Inlier when the planar distance to the circle is within tolerance; radius 1 and
                // tolerance 0.05 accept distances 0.95 to 1.05 from the center.
                if (Math.abs(Math.hypot(local.x - center.x, local.y - center.y) - fit.getRadius()) <= tolerance) {
                    found.add(point);
                    // The inliers' z extent gives the ends of the axis segment.
                    minZ = Math.min(minZ, local.z);
                    maxZ = Math.max(maxZ, local.z);
                }
            }
            // Strictly more than the limit share: with 200 points and limit 0.25, 50 inliers fail
            // and 51 pass; the isEmpty test matters when limit is 0 or less.
            if (!found.isEmpty() && found.size() > limit * points.size()) {
                inliers = found;
                // The ends sit on the circle's center at the lowest and highest inlier z, turned
                // back to scene coordinates; the diameter is twice the radius.
                result = new Pair<>(new Point32[] { frame.fromLocal(center.x, center.y, minZ),
                        frame.fromLocal(center.x, center.y, maxZ) }, 2.0 * fit.getRadius());
            }
        }
        // Written even when nothing was found; the inlier file and image are then empty.
        write(0, points);
        write(1, inliers != null ? inliers : new ArrayList<>());
    }

    private void write(int index, List<SurfacePoint> written) {
        if (dataPaths[index] != null) {
            StringBuilder text = new StringBuilder();
            for (SurfacePoint point : written) {
                text.append(point.getX()).append(';').append(point.getY()).append(';').append(point.getZ()).append('\n');
            }
            try {
                // writeString replaces an existing file; a failure is only logged and the search
                // result stands.
                Files.writeString(Paths.get(dataPaths[index]), text);
            } catch (IOException e) {
                Log.logger.warn(dataPaths[index] + ": " + e.getMessage());
            }
        }
        if (imagePaths[index] != null) {
            // 512-pixel square image showing the frame's sizeX by sizeY window, centered on the
            // origin; with sizeX 2, local x -1 maps to 0 and 0 to 256.
            int size = 512;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(index == 0 ? Color.WHITE : Color.GREEN);
            for (SurfacePoint point : written) {
                Point32 local = frame.toLocal(point.getPosition());
                int x = (int) ((local.x / sizeX + 0.5) * size);
                // Image rows grow downwards, so y is flipped; points outside the window fall off
                // the image and aren't drawn.
                int y = (int) ((0.5 - local.y / sizeY) * size);
                graphics.fillRect(x, y, 2, 2);
            }
            graphics.dispose();
            String path = imagePaths[index];
            // .png is appended unless the path already ends with it, case-sensitively.
            ImageWriter.write(image, Paths.get(path.endsWith(".png") ? path : path + ".png"), ImageFormat.PNG);
        }
    }
}
