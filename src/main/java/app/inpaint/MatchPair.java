package app.inpaint;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.DescriptorMatcher;

/**
 * Matched features of two images.
 */
public class MatchPair {

    /** least number of matches for a valid pair */
    static final int MIN_MATCHES = 12;

    /** largest ratio between the best and the second best match of a feature */
    static final float RATIO = 0.75f;

    final ImageFeatures first;
    final ImageFeatures second;
    final List<DMatch> matches = new ArrayList<>();

    /** true if enough features match */
    boolean valid;

    MatchPair(ImageFeatures first, ImageFeatures second, DescriptorMatcher matcher) {
        this.first = first;
        this.second = second;
        if (!first.descriptors.empty() && !second.descriptors.empty()) {
            List<MatOfDMatch> candidates = new ArrayList<>();
            // Second is the query and first the train set. So queryIdx indexes second's keypoints
            // and trainIdx indexes first's, which estimate relies on.
            matcher.knnMatch(second.descriptors, first.descriptors, candidates, 2);
            for (MatOfDMatch candidate : candidates) {
                DMatch[] best = candidate.toArray();
                // Ratio test: a match is kept only if clearly better than the runner-up. For
                // example, distances 30 and 50 keep it, since 30 < 37.5. Features with fewer than
                // two candidates are dropped.
                if (best.length == 2 && best[0].distance < RATIO * best[1].distance)
                    matches.add(best[0]);
            }
        }
        // valid is set only here; a pair with an empty descriptor side is never valid.
        valid = matches.size() >= MIN_MATCHES;
    }

    /**
     * @param distortion the four coefficients of a fisheye lens
     * @return true if the matches agree on one relative pose of the cameras
     */
    boolean verify(Mat intrinsics, MatOfFloat distortion) {
        // This always takes the fisheye path, whatever the camera model.
        return estimate(intrinsics, distortion, true) != null;
    }

    /**
     * Estimates the pose of the second image relative to the first one.
     *
     * @return the pose with the id of the first image, or null if the matches don't agree on one
     */
    Projection estimate(Mat intrinsics, MatOfFloat distortion, boolean fisheye) {
        if (!valid)
            return null;
        // Matched points are mapped back to full resolution by each side's own scale.
        KeyPoint[] firstPoints = first.guessKeypoints.toArray();
        KeyPoint[] secondPoints = second.guessKeypoints.toArray();
        Point[] from = new Point[matches.size()];
        Point[] to = new Point[matches.size()];
        for (int i = 0; i < from.length; i++) {
            DMatch match = matches.get(i);
            from[i] = scaled(firstPoints[match.trainIdx].pt, first.scale);
            to[i] = scaled(secondPoints[match.queryIdx].pt, second.scale);
        }
        MatOfPoint2f normalFrom = new MatOfPoint2f();
        MatOfPoint2f normalTo = new MatOfPoint2f();
        if (fisheye) {
            Calib3d.fisheye_undistortPoints(new MatOfPoint2f(from), normalFrom, intrinsics, distortion);
            Calib3d.fisheye_undistortPoints(new MatOfPoint2f(to), normalTo, intrinsics, distortion);
        } else {
            Calib3d.undistortPoints(new MatOfPoint2f(from), normalFrom, intrinsics, distortion);
            Calib3d.undistortPoints(new MatOfPoint2f(to), normalTo, intrinsics, distortion);
        }
        Mat identity = Mat.eye(3, 3, CvType.CV_64F);
        Mat mask = new Mat();
        // The points are already normalised by undistortPoints, so the camera matrix is the
        // identity. The 0.001 threshold is in normalised units.
        Mat essential = Calib3d.findEssentialMat(normalFrom, normalTo, identity, Calib3d.RANSAC, 0.999, 0.001, 1000, mask);
        // findEssentialMat may stack several 3x3 solutions or return none; only a single solution
        // is used.
        if (essential.rows() != 3)
            return null;
        Mat rotation = new Mat();
        Mat translation = new Mat();
        int inliers = Calib3d.recoverPose(essential, normalFrom, normalTo, identity, rotation, translation, mask);
        // This counts the mask points that pass recoverPose's check, which can be fewer than the
        // RANSAC inliers.
        if (inliers < MIN_MATCHES)
            return null;
        Projection projection = new Projection(Projection.create(rotation, translation, 0f));
        projection.inliers = inliers;
        projection.setId(first.index);
        // The error is the share of ratio-test matches that don't support the pose, e.g. 40 of 50
        // gives 0.2.
        projection.setError(1.0 - (double) inliers / matches.size());
        return projection;
    }

    private static Point scaled(Point point, double scale) {
        // A scale of zero or below leaves the point as detected.
        return scale > 0 ? new Point(point.x * scale, point.y * scale) : point;
    }
}
