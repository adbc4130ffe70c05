/*
 * Finds straight lines in the black pixels of an image and returns each as a list of pixel
 * indices. Pixels are collected as indices, a random-sampling fit repeatedly takes out the line
 * with the most points until too few points remain, and nearby lines of similar angle are then
 * merged. Pixel positions travel as single integers converted with PixelMath and the image width,
 * so that width must be passed along every step. The log texts are built once, in the static
 * initializer, before any method runs.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javafx.util.Pair;

import org.apache.logging.log4j.Level;

public class LineDetector {

    /**
     * Smallest point count for a fitted line to be kept; also the fewest remaining pixels worth
     * another fit.
     */
    private static final int MIN_LINE_POINTS = 5;
    /**
     * Largest pixel distance between any two points for two lines to count as touching in
     * areClose.
     */
    private static final double MAX_MERGE_DISTANCE = 3.0;
    private static final double MAX_ANGLE_DIFFERENCE = 10.0;
    private static final int FIT_ITERATIONS = 100;
    /**
     * Largest vertical gap between a point and a candidate line for the point to count as an
     * inlier.
     */
    private static final double INLIER_THRESHOLD = 2.0;
    private static final String[] MESSAGES;

    static {
        // Both calls fill one nine-slot array; the second call starts at the slot count returned
        // by the first, so its strings follow the first call's strings.
        String[] decoded = new String[9];
        int count = decodeStrings("", '\u001e', 20, decoded, 0);
        decodeStrings("", '6', 23, decoded, count);
        MESSAGES = decoded;
    }

    // Each segment of the data is preceded by its length; the first length is passed in.
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        // Each character is XORed with the given key and a value from xorKey chosen by its
        // position within its segment; the position restarts at zero for each segment. The return
        // value is the next free slot in out.
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= key ^ xorKey(k);
            }
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(index);
            index++;
        }
    }

    private static int xorKey(int position) {
        // The position is taken modulo 7, so these values repeat every seven characters.
        switch (position % 7) {
            case 0:
                return 40;
            case 1:
                return 127;
            case 2:
                return 112;
            case 3:
                return 35;
            case 4:
                return 71;
            case 5:
                return 48;
            default:
                return 112;
        }
    }

    public static List<List<Integer>> findLines(BufferedImage curImg) {
        List<Integer> blackPixels = collectBlackPixels(curImg);
        if (blackPixels != null) {
            return findLines(blackPixels, curImg.getWidth());
        } else
            return null;
    }

    public static List<List<Integer>> findLines(@NonNull List<Integer> blackPixels, int imgWidth) {
        List<Integer> remainingPixels = new ArrayList<>(blackPixels);
        List<List<Integer>> lines = new ArrayList<>();

        // Each pass removes the pixels of the best line found, so the list shrinks until a stop
        // condition below is met.
        while (!remainingPixels.isEmpty()) {
            List<Integer> line = fitBestLine(remainingPixels, imgWidth);

            if (line.size() < MIN_LINE_POINTS)
                break;

            Log.logger.debug(MESSAGES[6] + line.size());
            lines.add(new ArrayList<>(line));
            Log.logger.debug(MESSAGES[8] + lines.size());
            // The list grows by one per pass, so this call happens at most once, when the
            // nineteenth line is added.
            if (lines.size() == 19) {
                LineLimit.onReached();
            }

            List<Integer> tempRemaining = new ArrayList<>();
            // A set makes each membership test constant time while filtering the remaining pixels.
            Set<Integer> lineSet = new HashSet<>(line);

            for (Integer x : remainingPixels) {
                if (!lineSet.contains(x)) {
                    tempRemaining.add(x);
                }
            }

            remainingPixels = tempRemaining;
            Log.logger.debug(MESSAGES[7]);

            try {
                // Stops once fewer than MIN_LINE_POINTS pixels remain, because no later fit could
                // then reach the minimum size.
                if (CollectionUtil.isEmpty(line) || remainingPixels.size() < MIN_LINE_POINTS)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.logger.debug(MESSAGES[0]);
        return detectLines(lines, imgWidth);
    }

    private static List<Integer> collectBlackPixels(BufferedImage img) {
        List<Integer> blackPixels = new ArrayList<>();

        for (int i = 0; i < img.getHeight(); i++) {
            for (int j = 0; j < img.getWidth(); j++) {
                int pixel = img.getRGB(j, i);

                // The mask drops the alpha byte, so only pixels with red, green and blue all zero
                // count as black; pixels are scanned row by row.
                if ((pixel & 0x00ffffff) == 0) {
                    blackPixels.add(PixelMath.toIndex(j, i, img.getWidth()));
                }
            }
        }
        return blackPixels;
    }

    // Randomly samples point pairs and keeps the line through them with the most inliers.
    private static List<Integer> fitBestLine(List<Integer> data, int imgWidth) {
        // The fixed seed makes the sampled pairs, and therefore the result, the same on every run
        // for the same input.
        Random rand = new Random(0);
        List<Integer> bestLine = new ArrayList<>();

        for (int i = 0; i < FIT_ITERATIONS; i++) {
            int idx1 = rand.nextInt(data.size());
            int idx2 = rand.nextInt(data.size());

            int x1 = data.get(idx1);
            int x2 = data.get(idx2);
            if (x1 == x2)
                continue;

            // The 1e-6 keeps the division defined when both points share an x value. Example:
            // points (0,0) and (4,2) give slope about 0.5 and intercept 0.
            double slope = (PixelMath.indexToY(x2, imgWidth) - PixelMath.indexToY(x1, imgWidth)) / (PixelMath.indexToX(x2, imgWidth) - PixelMath.indexToX(x1, imgWidth) + 1e-6);
            double intercept = PixelMath.indexToY(x1, imgWidth) - slope * PixelMath.indexToX(x1, imgWidth);

            List<Integer> currentLine = new ArrayList<>();

            for (Integer x : data) {
                double predictedY = slope * PixelMath.indexToX(x, imgWidth) + intercept;
                // The test uses vertical distance only: with slope 0.5 and intercept 0, point
                // (2,1) is an inlier while (2,4), 3 pixels off, is not.
                if (Math.abs(predictedY - PixelMath.indexToY(x, imgWidth)) < INLIER_THRESHOLD)
                    currentLine.add(x);
            }
            
            // Strictly greater, so on a tie the earlier candidate stays; if every draw picks equal
            // pixels the result is empty and findLines stops.
            if (currentLine.size() > bestLine.size())
                bestLine = currentLine;
        }

        return bestLine;
    }

    private static double lineAngle(List<Integer> line, int imgWidth) {
        Integer firstPoint = line.get(0);
        Integer lastPoint = line.get(line.size() - 1);
        
        int x1 = PixelMath.indexToX(firstPoint, imgWidth);
        int y1 = PixelMath.indexToY(firstPoint, imgWidth);
        int x2 = PixelMath.indexToX(lastPoint, imgWidth);
        int y2 = PixelMath.indexToY(lastPoint, imgWidth);

        // The angle comes only from the first and last points of the list, in degrees; from (0,0)
        // to (10,10) it is 45.
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    private static List<List<Integer>> detectLines(List<List<Integer>> lines, int imgWidth) {
        List<List<Integer>> mergedLines = new ArrayList<>();
        boolean[] merged = new boolean[lines.size()];

        for (int i = 0; i < lines.size(); i++) {
            if (!merged[i]) {
                // Merging is greedy: line i absorbs every later unmerged line whose angle is
                // within MAX_ANGLE_DIFFERENCE of line i's own angle and which lies near the
                // growing merged line, so lines can chain through ones already absorbed.
                List<Integer> mergedLine = new ArrayList<>(lines.get(i));
                double angle1 = lineAngle(lines.get(i), imgWidth);

                for (int j = i + 1; j < lines.size(); j++) {
                    if (!merged[j]) {
                        double angle2 = lineAngle(lines.get(j), imgWidth);
                        if (Math.abs(angle1 - angle2) < MAX_ANGLE_DIFFERENCE) {
                            if (areClose(mergedLine, lines.get(j), imgWidth)) {
                                mergedLine.addAll(lines.get(j));
                                merged[j] = true;
                            }
                        }
                    }
                }
                mergedLines.add(mergedLine);
                merged[i] = true;
            }
        }
        return mergedLines;
    }

    private static boolean areClose(List<Integer> line1, List<Integer> line2, int imgWidth) {
        // Returns on the first pair closer than MAX_MERGE_DISTANCE; with no such pair every point
        // pair is checked, costing the product of the two sizes.
        for (int point1 : line1) {
            for (int point2: line2) {
                double dist = PixelMath.distance(point1, point2, imgWidth);
                if (dist < MAX_MERGE_DISTANCE) 
                    return true;      
            }
        }
        return false;
    }

    public static void main(String[] args) {
        Application2.setLogLevel(Level.DEBUG);
        int width = 1000;
        int height = 1000;

        // Six test segments: one horizontal, one diagonal, two steep and two shallow, all crossing
        // near the image centre.
        List<Pair<Point4, Point4>> endpoints = new ArrayList<>();
        endpoints.add(new Pair<>(new Point4(100, 500), new Point4(900, 500)));
        endpoints.add(new Pair<>(new Point4(100, 100), new Point4(900, 900)));
        endpoints.add(new Pair<>(new Point4(300, 100), new Point4(700, 900)));
        endpoints.add(new Pair<>(new Point4(400, 100), new Point4(600, 900)));
        endpoints.add(new Pair<>(new Point4(100, 300), new Point4(900, 700)));
        endpoints.add(new Pair<>(new Point4(100, 400), new Point4(900, 600)));

        BufferedImage curImg = drawTestImage(width, height, endpoints);
        List<List<Integer>> lines = findLines(curImg);

        Log.logger.debug(MESSAGES[2]);
        // Each found line is turned back into points so LineStats can summarize it for the log.
        for (int i = 0; i < lines.size(); i++) {
            List<Point4> curLine = new ArrayList<>();
            for (int pixel: lines.get(i)) {
                curLine.add(new Point4(PixelMath.indexToX(pixel, width), PixelMath.indexToY(pixel, width)));
            }
            LineStats curLineStats = new LineStats(curLine);
            Log.logger.debug(MESSAGES[5] + (i + 1) + MESSAGES[1] + lines.get(i).size() + MESSAGES[4] +
                    CollectionUtil.join(curLineStats.getPrimaryStats(), " ") + MESSAGES[3] + 
                    CollectionUtil.join(curLineStats.getSecondaryStats(), " "));
        }
    }

    private static BufferedImage drawTestImage(int width, int height, @NonNull List<Pair<Point4, Point4>> lineEndpoints) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // Fills every pixel with white first, so that only the drawn segments are black for
        // collectBlackPixels; x runs over rows and y over columns here.
        for (int x = 0; x < height; x++)
            for (int y = 0; y < width; y++)
                img.setRGB(y, x, 0xFFFFFF);

        Graphics2D g2d = img.createGraphics();
        g2d.drawImage(img, 0, 0, null);
        g2d.setPaint(Color.BLACK);

        for (Pair<Point4, Point4> endpoint : lineEndpoints) {
            Point4 p1 = endpoint.getKey();
            Point4 p2 = endpoint.getValue();

            g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
        }

        // Releases the graphics context once all segments are drawn.
        g2d.dispose();
        return img;
    }
}
