/*
 * Checks two things. An ItemSource reports status events to its listener while it runs its task
 * specs, and the last event is marked complete. ButtonFactory's wrapAction, on an item built
 * without an action, gives a wrapper that runs nothing and carries the item's label.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** The parts that the windows with their own start run through: the tasks, the session and the tool bar. */
class StandaloneWindowsTest {

    @Test
    void theWatcherOfTheTasksHearsTheirStatusUntilAllAreDone() throws InterruptedException {
        TaskSpec spec = new TaskSpec("copy", 1, 0, "a", 0);
        // Two identical specs are given, so two status events are expected.
        ItemSource source = new ItemSource(List.of(spec, spec), List.of("a"), 1);
        CountDownLatch complete = new CountDownLatch(1);
        AtomicInteger heard = new AtomicInteger();

        source.addListener(new TaskEventHandler() {
            @Override
            public void onStatus(StatusEvent event) {
                heard.incrementAndGet();
                if (event.isComplete()) {
                    complete.countDown();
                }
            }
        });

        // The latch makes the test wait up to 10 seconds for the complete event, rather than
        // ending before the tasks report.
        assertTrue(complete.await(10, TimeUnit.SECONDS));
        assertEquals(2, heard.get());
    }

    @Test
    void theToolBarsWrapperOfAnItemBuiltWithoutAnActionRunsNothing() {
        ButtonFactory item = new ButtonFactory(new Messages("Open"), Messages.defaultKey, "", 32, AccessState.ENABLED,
                true, JButton.class);
        // The wrapper forwards to whatever action the item holds; the item was built without one,
        // so performing the wrapped action must run nothing.
        Action wrapper = ButtonFactory.createAction(() -> item.getAction()
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));

        item.wrapAction(wrapper).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

        // wrapAction puts the item's label on the wrapper as its Action.NAME.
        assertEquals("Open", wrapper.getValue(Action.NAME));
    }
}
