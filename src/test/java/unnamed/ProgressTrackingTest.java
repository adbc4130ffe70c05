/*
 * Tests three progress classes: a Zone that splits a parent RangeModel into phase ranges, a
 * BoundedProgressTracker with a fixed total, and the observer-based ProgressTracker. Each listener
 * collects the reported percentages in a list so that every value can be checked in order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressTrackingTest {

    @Test
    void phasesOfAZoneReportTheirShareOfTheParentRange() {
        RangeModel parent = new RangeModel(0, 100);
        List<Float> reported = new ArrayList<>();
        parent.getModel().setListener((percent, message) -> reported.add(percent));
        // The two phase ranges cover 0–40 and 40–100 of the parent's 0–100.
        Zone zone = new Zone(parent, new RangeModel[] {new RangeModel(0, 40), new RangeModel(40, 100)});

        zone.setPhase(new DefaultTarget("read"));
        ProgressTracker2 tiles = zone.getRange().getModel();
        assertTrue(tiles.setTotal(4));
        tiles.advance(new DefaultTarget("tile 1"));
        zone.setPhase(new DefaultTarget("render"));

        // Trace: the read phase starts at 0; one tile of four in the 0–40 range gives 0 + 40 × 1/4
        // = 10; the switch to render reports 40 twice, and the tile tracker then counts as
        // complete.
        assertEquals(List.of(0F, 10F, 40F, 40F), reported);
        assertTrue(tiles.isComplete());
    }

    @Test
    void boundedTrackerRefusesPositionsPastItsTotal() {
        BoundedProgressTracker tracker = new BoundedProgressTracker(2);
        List<Float> percents = new ArrayList<>();
        tracker.setListener((percent, message) -> percents.add(percent));

        assertTrue(tracker.advance(null));
        assertTrue(tracker.advance(null));
        // A third advance with a total of 2 is refused and the position stays at 2; only the two
        // accepted steps reported 50 and 100.
        assertFalse(tracker.advance(null));
        assertEquals(2, tracker.getPosition());
        assertEquals(List.of(50F, 100F), percents);
        // setTotal returns false when the total does not change and true when it does; raising it
        // to 3 makes the tracker incomplete again at position 2.
        assertFalse(tracker.setTotal(2));
        assertTrue(tracker.setTotal(3));
        assertFalse(tracker.isComplete());
    }

    @Test
    void boundedTrackerNeedsAPositiveTotal() {
        assertThrows(IllegalArgumentException.class, () -> new BoundedProgressTracker(0));
    }

    @Test
    void notifyingWithoutAListenerReportsNothingWasTold() {
        BoundedProgressTracker tracker = new BoundedProgressTracker(1);
        // With no listener, notifyListener returns false; once a listener is set, it returns true
        // and passes a null percent through.
        assertFalse(tracker.notifyListener(null));
        List<Float> percents = new ArrayList<>();
        tracker.setListener((percent, message) -> percents.add(percent));
        assertTrue(tracker.notifyListener(null));
        assertEquals(1, percents.size());
        assertEquals(null, percents.get(0));
    }

    @Test
    void observerHearsTotalAndChangesButNotEachAddedCount() {
        List<Object> updates = new ArrayList<>();
        ProgressTracker tracker = new ProgressTracker((source, arg) -> updates.add(source));

        tracker.setTotal(10);
        // The counts add up, 3 + 2 processed and 1 + 0 skipped, with no notification; only
        // setTotal and notifyChanged reach the observer, each time with the tracker as source.
        tracker.addProgress(3, 1);
        tracker.addProgress(2, 0);
        assertEquals(1, updates.size());
        tracker.notifyChanged();

        assertEquals(List.of(tracker, tracker), updates);
        assertEquals(5, tracker.getProcessed());
        assertEquals(1, tracker.getSkipped());
        assertEquals(10, tracker.getTotal());
    }
}
