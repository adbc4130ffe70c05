/*
 * Tests the cancel and revision bookkeeping of a pick task through a subclass whose hooks do
 * nothing except count resets. A fresh task is at revision 0. Both cancel and invalidate move the
 * current revision on, but only cancel stops the pending future, and only cancel(true) resets the
 * task.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

class AbstractPickTaskTest {

    static class Task extends AbstractPickTask {
        int resets;

        Task() {
            // Built with no context, which the last test relies on for runPick to return false.
            super(null);
        }

        @Override public void handleTarget(Selector tile) { }
        @Override protected void reset() { resets++; }
        @Override protected Selector getSink() { return null; }
        @Override protected LayerSource getRanker() { return null; }
        @Override protected boolean collect(Region2 wide, geometry.DoublePoint center, List<Tile> candidates, long rev) {
            return false;
        }
        @Override protected boolean isReady() { return true; }
    }

    @Test
    void cancelStopsThePendingPickAndMakesItsResultsStale() {
        Task task = new Task();
        assertTrue(task.isCurrentRevision(0));
        task.pendingTask = new FutureTask<>(() -> true);

        task.cancel(false);

        assertTrue(task.pendingTask.isCancelled());
        // Cancelling moved the revision from 0 to 1, so results tagged with 0 are now stale.
        assertFalse(task.isCurrentRevision(0));
        assertTrue(task.isCurrentRevision(1));
        assertEquals(0, task.resets);

        task.cancel(true);
        assertEquals(1, task.resets);
        // The second cancel moves the revision past 1 as well.
        assertFalse(task.isCurrentRevision(1));
    }

    @Test
    void invalidatedPickKeepsItsTaskButDropsItsRevision() {
        Task task = new Task();
        task.pendingTask = new FutureTask<>(() -> true);
        task.invalidate();
        assertFalse(task.pendingTask.isCancelled());
        assertFalse(task.isCurrentRevision(0));
    }

    @Test
    void pickWithoutContextOrViewDoesNothing() {
        assertFalse(new Task().runPick());
    }
}
