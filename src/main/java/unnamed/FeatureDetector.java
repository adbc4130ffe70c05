/*
 * Finds corners in an image with the Harris method and draws them onto a dimmed copy. main reads
 * the image named by the first argument, shrinks it if a side exceeds 8192 pixels, packs its
 * pixels into a row-major int array and hands that to a detector. detectFeatures must run before
 * buildOverlay: it fills the shared structure-tensor arrays from Sobel gradients summed over a
 * Gaussian window, turns them into a log-scaled response, keeps strict local maxima and then thins
 * points that lie within a minimum distance of a stronger one. buildOverlay marks the surviving
 * points with crosses, and main writes the result as a grayscale image beside the input.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

// Harris corner detection implementation
public class FeatureDetector {
    /**
     * Row-major samples indexed x + y * width, read by both the gradient step and the overlay; the
     * constructor stores the caller's array itself.
     */
    private int[] pixels;
    int width, height;
    /**
     * Per-pixel sums of gx*gx, gy*gy and gx*gy over the Gaussian window; computeStructureTensor
     * allocates them, so they are null until detectFeatures runs.
     */
    private float[] ixx, iyy, ixy; // structure tensor
    /**
     * detectFeatures appends to this list and then replaces it with the thinned list, so a second
     * call starts from the previous result.
     */
    List<FeaturePoint> points = new ArrayList<>();

    public FeatureDetector(int[] pixels, int w, int h) {
        this.pixels = pixels;
        this.width = w;
        this.height = h;
    }

    // compute Gaussian weight
    private double gaussian(double x, double y, double sigma) {
        // At (0,0) the weight is 1/(2πσ²), about 0.11 for σ=1.2; the kernel built from these
        // values is not normalised afterwards.
        double s2 = sigma * sigma;
        return (1.0 / (2 * Math.PI * s2)) * Math.exp(-(x * x + y * y) / (2 * s2));
    }

    // sobel gradients
    private float[] sobelGradient(int x, int y) {
        int tl=0, tc=0, tr=0, ml=0, mr=0, bl=0, bc=0, br=0;
        
        // Neighbour coordinates are clamped to the image, so at an edge the missing row or column
        // repeats the edge pixel; at x=0 leftX equals x.
        int leftX = x - 1, topY = y - 1, rightX = x + 1, bottomY = y + 1;
        
        // Clamp ai bordi
        if (leftX < 0) leftX = 0;
        if (topY < 0) topY = 0;
        if (rightX >= width) rightX = width - 1;
        if (bottomY >= height) bottomY = height - 1;
        
        // 3x3 Sobel kernel
        tl = pixels[leftX + topY * width];    tc = pixels[x + topY * width];     tr = pixels[rightX + topY * width];
        ml = pixels[leftX + y * width];                                           mr = pixels[rightX + y * width];
        bl = pixels[leftX + bottomY * width]; bc = pixels[x + bottomY * width]; br = pixels[rightX + bottomY * width];
        
        // gradient kernels: gx = [-1 0 1; -2 0 2; -1 0 1], gy = [-1 -2 -1; 0 0 0; 1 2 1]
        float gx = (-tl + tr - 2 * ml + 2 * mr - bl + br) / 1020.0f;
        float gy = (-tl - 2 * tc - tr + bl + 2 * bc + br) / 1020.0f;
        
        // computeStructureTensor reads index 0 as the x component and index 1 as the y component.
        return new float[]{gx, gy};
    }

    // compute structure tensor 
    private void computeStructureTensor(double sigma) {
        ixx = new float[width * height];
        iyy = new float[width * height];
        ixy = new float[width * height];
        
        // compute gradients for all pixels
        float[][][] gradients = new float[width][height][];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                gradients[x][y] = sobelGradient(x, y);
            }
        }
        
        // precompute gaussian kernel
        int kernelSize = (int)(2 * sigma) * 2 + 1; // ~2 std devs each direction
        float[][] kernel = new float[kernelSize][kernelSize];
        for (int dx = -(kernelSize/2); dx <= kernelSize/2; dx++) {
            for (int dy = -(kernelSize/2); dy <= kernelSize/2; dy++) {
                kernel[dx + kernelSize/2][dy + kernelSize/2] = (float)gaussian(dx, dy, sigma);
            }
        }
        
        // accumulate weighted gradients into structure tensor
        for (int px = 0; px < width; px++) {
            for (int py = 0; py < height; py++) {
                int idx = px + py * width;
                
                for (int dy = -(kernelSize/2); dy <= kernelSize/2; dy++) {
                    for (int dx = -(kernelSize/2); dx <= kernelSize/2; dx++) {
                        int nx = px + dx, ny = py + dy;
                        // Window cells outside the image are skipped and the remaining weights are
                        // not rescaled, so border pixels get smaller tensor sums than interior
                        // ones.
                        if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
                        
                        double weight = kernel[dx + kernelSize/2][dy + kernelSize/2];
                        ixx[idx] += weight * gradients[nx][ny][0] * gradients[nx][ny][0];
                        iyy[idx] += weight * gradients[nx][ny][1] * gradients[nx][ny][1];
                        ixy[idx] += weight * gradients[nx][ny][0] * gradients[nx][ny][1];
                    }
                }
            }
        }
    }

    // compute corner response 
    private float cornerResponse(int x, int y, float k) {
        int idx = x + y * width;
        // b and c both read ixy because the tensor is symmetric, so det works out as ixx*iyy -
        // ixy².
        float a = ixx[idx], b = ixy[idx], c = ixy[idx], d = iyy[idx];
        
        // R = det(M) - k * trace(M)^2
        float det = a * d - b * c;
        float trace = a + d;
        // The result is positive at corners, where both gradient directions are strong, negative
        // along edges and near zero in flat areas.
        return det - k * trace * trace;
    }

    // local maximum
    private boolean isLocalMaximum(float[] response, int x, int y) {
        // 8-connected neighborhood
        int[] dx = {-1, 0, 1, 1, 1, 0, -1, -1};
        int[] dy = {-1, -1, -1, 0, 1, 1, 1, 0};
        // Neighbours are read without bounds checks, so x and y must lie at least one pixel inside
        // the image; detectFeatures keeps that border.
        float center = response[x + y * width];
        
        for (int i = 0; i < 8; i++) {
            float neighbor = response[x + dx[i] + (y + dy[i]) * width];
            // The comparison is strict: a neighbour equal to the centre rejects it, so a plateau
            // of equal responses yields no point.
            if (neighbor >= center) return false;
        }
        return true;
    }

    // compute response
    private float[] computeResponse(double threshold) {
        // Cells that are never set stay 0, which stands for a non-positive response.
        float[] response = new float[width * height];
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // threshold serves as the Harris k parameter
                double r = cornerResponse(x, y, (float) threshold);
                
                // Dropping non-positive responses here keeps log(1 + r) defined and above zero.
                if (r <= 0) continue;
                
                // normalize response to 0-255 range
                // use log scale
                double enhanced = 255.0 * Math.log(1 + r) / Math.log(256);
                response[x + y * width] = (float)enhanced;
            }
        }
        
        return response;
    }

    // detect features
    public void detectFeatures(double sigma, double kParam, int minDistance) {
        // compute structure tensor
        computeStructureTensor(sigma);
        
        // compute corner response
        float[] response = computeResponse(kParam);
        if (isEnabled()) {
            Guard.setCurrent(new Guard[1]);
        }
        
        // find local maxima above threshold
        int border = 1; // don't search too close to image border
        // Keeping one pixel clear of each edge lets isLocalMaximum read all eight neighbours.
        for (int y = border; y < height - border; y++) {
            for (int x = border; x < width - border; x++) {
                float r = response[x + y * width];
                
                // skip if response is very low
                if (r <= 0.001) continue;
                
                // A candidate must exceed 0.001 on the log scale and beat all eight neighbours.
                if (isLocalMaximum(response, x, y)) {
                    points.add(new FeaturePoint(this, x, y, r));
                }
            }
        }
        
        // Prints the candidate count before thinning, followed by an entry of the message table.
        System.out.println(points.size() + MESSAGES[5]);
        
        // remove points that are too close together (non-maximum suppression)
        boolean[] toRemove = new boolean[points.size()];
        int idx = 0;
        for (FeaturePoint p : points) {
            for (int j = 0; j < points.size(); j++) {
                // A point that is already marked no longer suppresses others, so the result
                // depends on list order, which runs row by row from the top.
                if (toRemove[j]) continue;
                FeaturePoint p2 = points.get(j);
                if (p2 != p) {
                    // compute distance - cast to int for comparison
                    int dist = (int)Math.sqrt((p.x - p2.x) * (p.x - p2.x) + (p.y - p2.y) * (p.y - p2.y));
                    // The distance is truncated first: with minDistance 8, offsets (8,4) give
                    // sqrt(80) ≈ 8.94, which becomes 8 and counts as too close.
                    if (dist <= minDistance) {
                        // keep the one with higher response
                        if (!(p2.strength < p.strength)) {
                            toRemove[idx] = true;
                            break;
                        }
                    }
                }
            }
            // idx tracks p's position in points, since the for-each loop gives no index.
            idx++;
        }
        
        List<FeaturePoint> filtered = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (!toRemove[i]) filtered.add(points.get(i));
        }
        points = filtered;
        // Prints the count after thinning, with another table entry.
        System.out.println(points.size() + MESSAGES[4]);
    }

    // build overlay image
    public int[] buildOverlay() {
        boolean disabled = isDisabled();
        // Each overlay value is a single sample, which main stores in the one band of a grayscale
        // image.
        int[] overlay = new int[width * height];
        
        // dim grayscale background
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx = x + y * width;
                
                // keep as grayscale but dimmed
                overlay[idx] = (int)(pixels[idx] * 0.75);
            }
        }
        
        //draw small cross at each feature point
        for (FeaturePoint p : points) {
            // Each point gets a cross with arms of 3 pixels, so 7 pixels across, clipped at the
            // image edges; the cross overwrites the background with 255.
            for (int d = -3; d <= 3; d++) {
                if (p.x + d >= 0 && p.x + d < width) {
                    overlay[(p.x + d) + p.y * width] = 255; // horizontal line
                }
                if (p.y + d >= 0 && p.y + d < height) {
                    overlay[p.x + (p.y + d) * width] = 255; // vertical line
                }
            }
        }
        
        if (Guard.current() != null) {
            setEnabled(!disabled);
        }
        return overlay;
    }

    public static void main(String[] args) {
        // The image path must be the first argument; with no arguments, args[0] throws.
        Path imgPath = Paths.get(args[0]);
        
        System.out.println(MESSAGES[1]);
        BufferedImage image = ImageIo.read(imgPath);
        // Returns without output when the image cannot be read.
        if (image == null) return;

        int w = image.getWidth();
        int h = image.getHeight();

        // limit max size (8192 px)
        final int MAX_DIM = 8192;
        // One factor for both sides keeps the aspect ratio: 16384×4096 gives min(0.5, 2) = 0.5 and
        // becomes 8192×2048, while images within the limit get a factor of at least 1 and are left
        // as they are.
        float scaleImage = Math.min((float)MAX_DIM / w, (float)MAX_DIM / h);
        if (scaleImage < 1.0f) {
            System.out.println(MESSAGES[0]);
            image = ImageIo.scale(image, (int)(w * scaleImage), (int)(h * scaleImage));
            w = image.getWidth();
            h = image.getHeight();
        }

        System.out.println(MESSAGES[3]);
        
        // convert to pixel array
        int[] pixels = new int[w * h];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                Color c = new Color(image.getRGB(x, y));
                // Each value is stored at x + y * w, the row-major layout the detector indexes,
                // even though this loop walks columns first.
                pixels[x + y * w] = ImageIo.pack(c.getRed(), c.getGreen(), c.getBlue());
            }
        }

        System.out.println(MESSAGES[6]);
        
        // params
        double sigma = 1.2;      // Gaussian blur sigma
        double k = 0.06;         // Harris k parameter
        int minDist = 8;         // min distance between corners
        
        FeatureDetector detector = new FeatureDetector(pixels, w, h);
        detector.detectFeatures(sigma, k, minDist);

        System.out.println(MESSAGES[7]);
        int[] overlay = detector.buildOverlay();

        // convert back to BufferedImage
        BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Each overlay value becomes the gray sample at the same position.
                output.getRaster().setSample(x, y, 0, overlay[x + y * w]);
            }
        }

        // save output image next to the input
        ImageIo.write(output, imgPath.resolveSibling(MESSAGES[2]).toFile());
    }

    /**
     * Filled once by the static initializer and read by index for the progress messages and the
     * output file name.
     */
    private static final String[] MESSAGES;

    // decodes the message table from its two encoded blocks
    static {
        String[] decoded = new String[8];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0015';
        int pos = -1;
        setEnabled(false);
        int key = 33;
        boolean firstBlob = true;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (!firstBlob) {
                break;
            }
            // switch to the second encoded block
            blob = "";
            blobLength = blob.length();
            chunkLength = '%';
            pos = -1;
            key = 17;
            firstBlob = false;
        }
        MESSAGES = decoded;
    }

    /**
     * This flag is static, so every instance shares it through the static accessors.
     */
    private static boolean enabled;

    public static void setEnabled(boolean a){enabled = a;}
    public static boolean isEnabled(){return enabled;}
    public static boolean isDisabled(){return !isEnabled();}
}
