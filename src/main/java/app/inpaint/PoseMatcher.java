/*
 * Estimates poses for a set of images against stored frames and compares them with ground-truth
 * poses read from a text file. matchAll loads those poses keyed by point id and visits them in a
 * seeded shuffled order, building parallel lists of relative and ground-truth-corrected poses. It
 * stops once a RANSAC consensus on the corrected list scores below 0.6. Two inlier poses then fix
 * a scale and a combined alignment, and a second pass over every pose logs translation and angle
 * errors against that alignment. File names, patterns and log text come from the strings table
 * that the static initializer fills.
 */
package app.inpaint;

import geometry.Matrix4d;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import unnamed.AttributeSet;
import unnamed.Camera;
import unnamed.CloudUtils;
import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageIo;
import unnamed.Log;
import unnamed.LogStore;
import unnamed.Viewport;

public class PoseMatcher {

    public static void matchAll() {
        ImageIo.init();
        final Map<Integer, CameraPose> poses;
        // Returns early when no poses were loaded. The map's keys are point ids, yet the same keys
        // also format the image file names and ids below.
        poses = PoseMatcher.loadPoses(Paths.get(PoseMatcher.strings[24]));
        if (CollectionUtil.isEmpty(poses)) {
            return;
        }
        final List<Integer> ids;
        ids = new ArrayList<Integer>(poses.keySet());
        // The fixed seed 0 gives the same visiting order on every run, so the same poses reach the
        // consensus first each time.
        Collections.shuffle(ids, new Random(0L));
        final Path workDir = Paths.get(PoseMatcher.strings[11]);
        final String pattern = PoseMatcher.strings[29];
        final Path imageDir = Paths.get(PoseMatcher.strings[25]);
        final String imageName;
        imageName = new StringBuilder(PoseMatcher.strings[5]).append(ImageFormat.JPG.getExtension()).toString();
        final MatOfFloat distortion;
        distortion = new MatOfFloat(new float[]{
                0.054477718f,
                0.023057126f, -0.021910382f, 0.0056422194f
        });
        final Mat cameraMatrix;
        // Type code 5 is CV_32F. The nine values fill the 3x3 matrix row by row before it goes
        // into CameraParams with the distortion and the FISHEYE model.
        cameraMatrix = new Mat(3, 3, 5);
        cameraMatrix.put(0, 0, new float[]{
                847f, 0f, 959.5f, 0f, 847f, 719.5f, 0f, 0f, 1f
        });
        final CameraParams params = new CameraParams(cameraMatrix, distortion, CameraModel.FISHEYE);
        // The frame list and the three scales go unchanged to every matchPose call in both passes.
        final int[] frames = {
                1, 2, 3, 4, 5, 6, 7,
                8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
        };
        final float[] scales = {1.0f, 2.0f, 4.0f};
        final FeatureType featureType = FeatureType.SIFT;
        final Feature2D detector;
        detector = MatchUtil.createDetector(featureType);
        final DescriptorMatcher matcher;
        matcher = MatchUtil.createMatcher(featureType);
        final List<Projection> relative;
        relative = new ArrayList<Projection>();
        final List<Projection> corrected;
        corrected = new ArrayList<Projection>();
        Set<Integer> inliers = null;
        // Each iteration adds at most one entry to relative and to corrected, at the same index,
        // so the two lists stay aligned for the inlier filter below.
        for (final int id : ids) {
            final Projection estimate;
            estimate = MatchUtil.matchPose(workDir, pattern, frames, detector, matcher,
                    MatchUtil.loadImage(imageDir, String.format(imageName, id), id), params, scales);
            final Camera camera;
            camera = new Camera(workDir.resolve(String.format(PoseMatcher.strings[16], estimate.getId())));
            camera.load((LogStore) null, (Viewport) null, (AttributeSet) null);
            // An unreliable estimate is only logged and adds nothing. The consensus check below
            // still runs on the entries gathered so far.
            if (!estimate.isReliable(5, -1.0)) {
                Log.logger.info(new StringBuilder(PoseMatcher.strings[14]).append(id)
                        .append(PoseMatcher.strings[9]).toString());
            } else {
                final Matrix4d cameraPose;
                cameraPose = estimate.toMatrix();
                final Matrix4d relativePose;
                // relativePose is the loaded camera transform composed with the inverse of the
                // estimate, in the order CloudUtils.compose applies its array.
                relativePose = CloudUtils.compose(new Matrix4d[]{
                        camera.getTransform(),
                        CloudUtils.invert(cameraPose)
                });
                final Matrix4d groundTruth;
                groundTruth = new Projection(poses.get(id).buildTransform()).toMatrix();
                final Matrix4d correctedPose;
                // Also applies the inverse of this image's ground-truth transform. RANSAC compares
                // these corrected poses across images.
                correctedPose = CloudUtils.compose(new Matrix4d[]{
                        relativePose,
                        CloudUtils.invert(groundTruth)
                });
                Log.logger.info(new StringBuilder(PoseMatcher.strings[30]).append(id)
                        .append(PoseMatcher.strings[7]).append(estimate.getId())
                        .append(PoseMatcher.strings[27]).append(estimate.getError())
                        .append(PoseMatcher.strings[0]).append(correctedPose.toString()).toString());
                final Projection projection;
                projection = new Projection(relativePose);
                projection.setId(id);
                projection.setError(estimate.getError());
                final Projection projection2;
                projection2 = new Projection(correctedPose);
                projection2.setId(id);
                projection2.setError(estimate.getError());
                relative.add(projection);
                corrected.add(projection2);
            }
            // The consensus needs at least five corrected poses; with fewer, the loop moves on to
            // the next id.
            if (corrected.size() < 5) {
                continue;
            }
            final Consensus consensus;
            // The consensus is recomputed over the whole corrected list after each id once five
            // exist. A score of 0.45 is accepted: its inlier ids are kept and the loop ends. A
            // score of 0.6 or more keeps searching.
            consensus = MatchUtil.ransac(corrected, 5);
            Log.logger.info(new StringBuilder(PoseMatcher.strings[23]).append(consensus.score).toString());
            if (!(consensus.score < 0.6)) {
                continue;
            }
            inliers = consensus.inliers;
            break;
        }
        // Nothing more is done if the ids ran out before any consensus was accepted.
        if (inliers == null) {
            return;
        }
        final List<Projection> selectedRelative;
        selectedRelative = new ArrayList<Projection>();
        final List<Projection> selectedCorrected;
        selectedCorrected = new ArrayList<Projection>();
        // Filters both lists by inlier id through the shared index, so selectedRelative and
        // selectedCorrected at the same position still describe the same image.
        for (int index = 0; index < corrected.size(); ++index) {
            if (!inliers.contains(corrected.get(index).getId())) {
                continue;
            }
            selectedRelative.add(relative.get(index));
            selectedCorrected.add(corrected.get(index));
        }
        final int[] pair;
        // pickTwo returns two indexes. The ids come from the corrected list and the poses from the
        // relative list at those same indexes.
        pair = MatchUtil.pickTwo(selectedCorrected);
        final int firstId;
        firstId = selectedCorrected.get(pair[0]).getId();
        final int secondId;
        secondId = selectedCorrected.get(pair[1]).getId();
        final Projection first;
        first = selectedRelative.get(pair[0]);
        final Projection second;
        second = selectedRelative.get(pair[1]);
        final Projection firstTruth;
        firstTruth = new Projection(poses.get(firstId).buildTransform());
        final Projection secondTruth;
        secondTruth = new Projection(poses.get(secondId).buildTransform());
        final double truthDistance;
        truthDistance = MatchUtil.distance(firstTruth, secondTruth, -1);
        // ratio between the estimated and the ground-truth distance of the two poses
        final double scale = MatchUtil.distance(first, second, -1) / truthDistance;
        final Matrix4d scaleMatrix;
        // Uniform scale on the diagonal with 1 in the last slot. For example, an estimated
        // distance of 2.0 and a true distance of 0.5 give a scale of 4.0.
        scaleMatrix = new Matrix4d(new double[]{
                scale, 0.0, 0.0, 0.0,
                0.0, scale, 0.0, 0.0,
                0.0, 0.0, scale, 0.0,
                0.0, 0.0, 0.0, 1.0
        });
        final Matrix4d firstTruthMatrix;
        firstTruthMatrix = firstTruth.toMatrix();
        final Matrix4d secondTruthMatrix;
        secondTruthMatrix = secondTruth.toMatrix();
        final Matrix4d firstAligned;
        // Each aligned matrix chains that image's relative pose, the scale and the inverse of its
        // ground truth.
        firstAligned = CloudUtils.compose(new Matrix4d[]{
                first.toMatrix(), scaleMatrix,
                CloudUtils.invert(firstTruthMatrix)
        });
        final Matrix4d secondAligned;
        secondAligned = CloudUtils.compose(new Matrix4d[]{
                second.toMatrix(), scaleMatrix,
                CloudUtils.invert(secondTruthMatrix)
        });
        final Matrix4d combined;
        // combined merges the two aligned matrices through Projection.multiply. Its score is
        // logged alongside each single alignment's score for comparison.
        combined = Projection.multiply(firstAligned, secondAligned);
        final Projection firstProjection = new Projection(firstAligned);
        final Projection secondProjection = new Projection(secondAligned);
        final Projection combinedProjection = new Projection(combined);
        Log.logger.info(new StringBuilder(PoseMatcher.strings[1]).append(firstId)
                .append(PoseMatcher.strings[17]).append(firstProjection.getScore()).toString());
        Log.logger.info(new StringBuilder(PoseMatcher.strings[21]).append(secondId)
                .append(PoseMatcher.strings[26]).append(secondProjection.getScore()).toString());
        Log.logger.info(new StringBuilder(PoseMatcher.strings[28]).append(combinedProjection.getScore()).toString());
        // The second pass visits every pose id in ascending order, since loadPoses returns a
        // TreeMap. Each image is matched again rather than reusing first-pass results.
        for (final int id : poses.keySet()) {
            final Projection estimate;
            estimate = MatchUtil.matchPose(workDir, pattern, frames, detector, matcher,
                    MatchUtil.loadImage(imageDir, String.format(imageName, id), id), params, scales);
            final Camera camera;
            camera = new Camera(workDir.resolve(String.format(PoseMatcher.strings[20], estimate.getId())));
            camera.load((LogStore) null, (Viewport) null, (AttributeSet) null);
            if (estimate.isReliable(5, -1.0)) {
                final Matrix4d cameraPose;
                cameraPose = estimate.toMatrix();
                final Matrix4d relativePose;
                relativePose = CloudUtils.compose(new Matrix4d[]{
                        camera.getTransform(),
                        CloudUtils.invert(cameraPose)
                });
                final Matrix4d groundTruth;
                groundTruth = new Projection(poses.get(id).buildTransform()).toMatrix();
                final Matrix4d expected;
                // The expected pose runs the ground truth through combined and undoes the scale
                // with its inverse. errorOf and angleOf then compare it with the measured relative
                // pose.
                expected = CloudUtils.compose(new Matrix4d[]{
                        combined,
                        groundTruth,
                        CloudUtils.invert(scaleMatrix)
                });
                final double error;
                error = MatchUtil.errorOf(relativePose, expected);
                final double angle;
                angle = MatchUtil.angleOf(relativePose, expected);
                Log.logger.info(new StringBuilder(PoseMatcher.strings[19]).append(id)
                        .append(PoseMatcher.strings[18]).append(estimate.getId())
                        .append(PoseMatcher.strings[15]).append(estimate.getError())
                        .append(PoseMatcher.strings[22]).append(error)
                        .append(PoseMatcher.strings[3]).append(angle).toString());
            } else {
                // Unreliable matches log 999999 for both error and angle, so every id still gets
                // one report line.
                Log.logger.info(new StringBuilder(PoseMatcher.strings[6]).append(id)
                        .append(PoseMatcher.strings[18]).append(estimate.getId())
                        .append(PoseMatcher.strings[15]).append(estimate.getError())
                        .append(PoseMatcher.strings[10]).append(999999)
                        .append(PoseMatcher.strings[12]).append(999999).toString());
            }
        }
    }

    /**
     * Reads the whole file into one string and returns null if reading fails. Otherwise it fills a
     * TreeMap ordered by point id.
     */
    private static Map<Integer, CameraPose> loadPoses(Path path) {
        final TreeMap<Integer, CameraPose> poses;
        poses = new TreeMap<Integer, CameraPose>();
        String content = null;
        try {
            content = new String(Files.readAllBytes(path));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        // Swaps a table separator for newlines before any pattern runs.
        final String text = content.replace(PoseMatcher.strings[13], "\n");
        // Each match supplies the image id in group 1, nine rotation values in groups 2 to 10 and
        // three translation values in groups 11 to 13.
        final Matcher matcher = Pattern.compile(PoseMatcher.strings[4]).matcher(text);
        while (matcher.find()) {
            final int imageId = Integer.parseInt(matcher.group(1));
            final double[] rotation = new double[9];
            for (int index = 0; index < 9; ++index) {
                rotation[index] = Double.parseDouble(matcher.group(index + 2));
            }
            final double[] translation = new double[3];
            for (int index = 0; index < 3; ++index) {
                translation[index] = Double.parseDouble(matcher.group(index + 11));
            }
            final Matcher pointMatcher;
            // A second pattern built around the image id finds that pose's point id, read from its
            // group 2.
            pointMatcher = Pattern.compile(new StringBuilder(PoseMatcher.strings[8]).append(imageId)
                    .append(PoseMatcher.strings[2]).toString()).matcher(text);
            pointMatcher.find();
            final int pointId = Integer.parseInt(pointMatcher.group(2));
            // A later pose with the same point id replaces the earlier one in the map.
            poses.put(pointId, new CameraPose(imageId, pointId, rotation, translation));
        }
        return poses;
    }

    /**
     * Table of paths, patterns and log fragments, filled once when the class loads.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Holds 31 entries; count advances once per processed chunk.
        final String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Each later chunk's length is the character right after the previous chunk. Starting
        // position at -1 makes the first increment land on index 0, and each later increment skips
        // the length character.
        char chunkLength = '\u0010';
        int position = -1;
        int key = 105;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by index mod 7. For example, index 8 uses
                // 51 because 8 mod 7 is 1.
                switch (index % 7) {
                    case 0: {
                        mask = 112;
                        break;
                    }
                    case 1: {
                        mask = 51;
                        break;
                    }
                    case 2: {
                        mask = 70;
                        break;
                    }
                    case 3: {
                        mask = 91;
                        break;
                    }
                    case 4: {
                        mask = 100;
                        break;
                    }
                    case 5: {
                        mask = 44;
                        break;
                    }
                    default: {
                        mask = 83;
                        break;
                    }
                }
                // Each character is XORed with key ^ mask. Since XOR undoes itself, the same step
                // maps the chunk characters back.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Once the first packed string is used up, the loop restarts exactly once on a second
            // string with its own first length and key, then stops.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '!';
            position = -1;
            key = 11;
            secondPart = true;
        }
        strings = decoded;
    }
}
