package app.inpaint;

import geometry.Matrix4d;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.Log;

/**
 * Helpers to detect, store and match image features and to compare the poses found from them.
 */
public final class MatchUtil {

    /** system property with comma-separated flags that force a fresh detection */
    static final String FLAGS_PROPERTY = "inpaint.flags";

    /** largest distance between two poses that agree */
    static final double INLIER_DISTANCE = 0.25;

    /** largest angle in degrees between two poses that agree */
    static final double INLIER_ANGLE = 5.0;

    private MatchUtil() {
    }

    static Feature2D createDetector(FeatureType type) {
        // SIFT is the only feature type
        return SIFT.create();
    }

    static DescriptorMatcher createMatcher(FeatureType type) {
        // FLANN matching suits SIFT's float descriptors.
        return DescriptorMatcher.create(DescriptorMatcher.FLANNBASED);
    }

    /**
     * @return the flags set on the command line, or null if none
     */
    static String[] getFlags() {
        String flags = System.getProperty(FLAGS_PROPERTY);
        // This is null only when the property is unset. Parts are not trimmed, so "a, b" yields "
        // b".
        return flags == null ? null : flags.split(",");
    }

    static boolean isEmpty(Mat image) {
        return image == null || image.empty();
    }

    /**
     * @return a copy of the image, shrunk by the given factor
     */
    static Mat scale(Mat image, int factor) {
        Mat result = new Mat();
        // A factor of 1 or less still copies, so the caller always gets its own matrix.
        if (factor <= 1)
            image.copyTo(result);
        else
            Imgproc.resize(image, result, new Size(), 1.0 / factor, 1.0 / factor, Imgproc.INTER_AREA);
        return result;
    }

    /**
     * Reads keypoints written by {@link #saveKeypoints}: one a line, x y size angle response octave class.
     */
    static MatOfKeyPoint loadKeypoints(String file) {
        List<KeyPoint> points = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                // Fields are split on single spaces. Lines without exactly seven fields are
                // skipped silently.
                String[] v = line.trim().split(" ");
                if (v.length == 7)
                    points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                            Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
            }
        } catch (IOException | NumberFormatException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    static void saveKeypoints(String file, MatOfKeyPoint keypoints) {
        List<String> lines = new ArrayList<>();
        for (KeyPoint p : keypoints.toArray())
            lines.add(p.pt.x + " " + p.pt.y + " " + p.size + " " + p.angle + " " + p.response + " " + p.octave + " " + p.class_id);
        try {
            // Files.write replaces an existing file. A failure is only logged.
            Files.write(Paths.get(file), lines);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * @return the image of the given file, with the id as index
     */
    static ImageFeatures loadImage(Path dir, String name, int id) {
        ImageFeatures features = new ImageFeatures();
        features.index = id;
        // Only the pixels are read here, no features. The image is an empty matrix if the file
        // can't be read.
        features.image = Imgcodecs.imread(dir.resolve(name).toString());
        return features;
    }

    /**
     * Matches an image against the reference frames in a folder, each image scale in turn.
     *
     * @param pattern file name of the reference frames, formatted with the frame number
     * @return the pose relative to the frame with the most agreeing matches; its id is -1 if none matched
     */
    static Projection matchPose(Path workDir, String pattern, int[] frames, Feature2D detector, DescriptorMatcher matcher,
            ImageFeatures image, CameraParams params, float[] scales) {
        // The starting pose is the identity with id -1 and 0 inliers, so the first estimate that
        // is not null replaces it.
        Projection best = new Projection(Mat.eye(4, 4, CvType.CV_64F));
        if (isEmpty(image.image))
            return best;
        Mat intrinsics = params.cameraMatrix;
        if (intrinsics == null) {
            intrinsics = Mat.eye(3, 3, CvType.CV_64F);
            // Fallback camera: focal length 1000 pixels, principal point at the image centre, e.g.
            // (960, 540) for 1920x1080.
            intrinsics.put(0, 0, 1000, 0, image.image.cols() / 2.0, 0, 1000, image.image.rows() / 2.0, 0, 0, 1);
        }
        // Four zero coefficients mean no distortion.
        MatOfFloat distortion = params.distortion == null ? new MatOfFloat(new float[4]) : params.distortion;
        for (float scale : scales) {
            ImageFeatures query = new ImageFeatures();
            // Detection gets the scale cut to an integer, while query.scale keeps the float used
            // to map points back.
            query.detect(image.image, detector, (int) scale);
            query.index = image.index;
            query.scale = scale;
            for (int frame : frames) {
                // Every reference frame is read and detected again for each scale.
                Mat frameImage = Imgcodecs.imread(workDir.resolve(String.format(pattern, frame)).toString());
                if (isEmpty(frameImage))
                    continue;
                ImageFeatures reference = new ImageFeatures(workDir, pattern, frame, frameImage, 1, detector);
                MatchPair pair = new MatchPair(reference, query, matcher);
                Projection estimate = pair.estimate(intrinsics, distortion, params.model == CameraModel.FISHEYE);
                // The comparison is strict, so on a tie the earlier scale and frame win.
                if (estimate != null && estimate.inliers > best.inliers)
                    best = estimate;
            }
        }
        return best;
    }

    /**
     * Finds the largest group of poses that agree with one of them.
     *
     * @param minInliers least size of an accepted group
     * @return the ids of the group and the share of poses outside it; the score is 1 if no group is large enough
     */
    static Consensus ransac(List<Projection> projections, int minInliers) {
        Set<Integer> best = Collections.emptySet();
        // Every pose is tried as the hypothesis and agrees with itself, so this takes n²
        // comparisons.
        for (Projection hypothesis : projections) {
            Set<Integer> agreeing = new HashSet<>();
            for (Projection other : projections) {
                if (errorOf(hypothesis.toMatrix(), other.toMatrix()) < INLIER_DISTANCE
                        && angleOf(hypothesis.toMatrix(), other.toMatrix()) < INLIER_ANGLE)
                    agreeing.add(other.getId());
            }
            // The comparison is strict, so the first largest group wins.
            if (agreeing.size() > best.size())
                best = agreeing;
        }
        // Example: 10 poses, a group of 7 and minInliers 5 give 0.3. A group of 4 gives 1.0.
        double score = best.size() < minInliers ? 1.0 : 1.0 - (double) best.size() / projections.size();
        return new Consensus(score, best);
    }

    /**
     * @return the indices of the two projections farthest apart
     */
    static int[] pickTwo(List<Projection> projections) {
        // With a single projection the result is {0, 0}.
        int[] pair = {0, Math.min(1, projections.size() - 1)};
        double farthest = -1;
        for (int i = 0; i < projections.size(); i++) {
            for (int j = i + 1; j < projections.size(); j++) {
                double distance = distance(projections.get(i), projections.get(j), -1);
                // The comparison is strict, so among equal distances the first pair is kept.
                if (distance > farthest) {
                    farthest = distance;
                    pair = new int[] {i, j};
                }
            }
        }
        return pair;
    }

    /**
     * @param axis 0, 1 or 2 for the distance along one axis, negative for the whole distance
     * @return the distance between the positions of two projections
     */
    static double distance(Projection first, Projection second, int axis) {
        Matrix4d a = first.toMatrix();
        Matrix4d b = second.toMatrix();
        if (axis >= 0)
            return Math.abs(a.getElement(axis, 3) - b.getElement(axis, 3));
        return errorOf(a, b);
    }

    /**
     * @return the distance between the translations of two transforms
     */
    static double errorOf(Matrix4d first, Matrix4d second) {
        double sum = 0;
        for (int row = 0; row < 3; row++) {
            double d = first.getElement(row, 3) - second.getElement(row, 3);
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    /**
     * @return the angle in degrees of the rotation between two transforms
     */
    static double angleOf(Matrix4d first, Matrix4d second) {
        double trace = 0;
        for (int i = 0; i < 3; i++)
            for (int k = 0; k < 3; k++)
                trace += first.getElement(k, i) * second.getElement(k, i);
        // Clamping keeps rounding from pushing acos to NaN. Trace 3 gives 0 degrees and trace 1
        // gives 90.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (trace - 1) / 2))));
    }
}
