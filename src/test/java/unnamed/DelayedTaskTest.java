/*
 * Checks DelayedTask timing. A task is due only once the time passed to isDue is past its
 * deadline, and a negative delay makes it due at once. reschedule moves the deadline forward from
 * now, and of the two task types only ReadyTask reports itself as repeating.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DelayedTaskTest {

    @Test
    void taskIsDueOnlyAfterItsDeadlineAndRunsItsRunnable() {
        AtomicInteger runs = new AtomicInteger();
        DelayedTask task = new DelayedTask(runs::incrementAndGet, 60_000_000_000L, 0);

        assertFalse(task.isDue(System.nanoTime()));
        // The deadline itself is not yet due while one tick later is, so the comparison is strict.
        assertFalse(task.isDue(task.deadline));
        assertTrue(task.isDue(task.deadline + 1));

        task.run();
        assertEquals(1, runs.get());
    }

    @Test
    void rescheduleSetsANewDeadlineFromNow() {
        DelayedTask task = new DelayedTask(() -> { }, -1_000_000L, 0);
        assertTrue(task.isDue(System.nanoTime()));

        task.reschedule(60_000_000_000L, 0);
        assertFalse(task.isDue(System.nanoTime()));
    }

    @Test
    void onlyTheReadyTaskStaysScheduledAfterRunning() {
        assertFalse(new DelayedTask(() -> { }, 0, 0).isRepeating());
        assertTrue(new ReadyTask(() -> { }, 0).isRepeating());
    }
}
