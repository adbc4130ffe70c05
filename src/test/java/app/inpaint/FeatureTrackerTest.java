/*
 * Checks that tracking an empty frame or a null frame returns no matches and stores no frame.
 */
package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.Mat;

class FeatureTrackerTest {

    @BeforeAll
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void emptyFrameGivesNoMatchesAndIsNotKept() {
        FeatureTracker tracker = new FeatureTracker();
        assertTrue(tracker.track(new Mat(), 500, 1.0).isEmpty());
        assertTrue(tracker.track(null, 500, 1.0).isEmpty());
        // The frames list is still empty after both calls, so neither input was kept.
        assertTrue(tracker.frames.isEmpty());
    }
}
