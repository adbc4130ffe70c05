/*
 * Checks the listener and child handling that Steppable supplies, using an anonymous
 * implementation whose children are fixed and whose attach does nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SteppableTest {

    /**
     * Only getChildren and attach are overridden, so every other method tested here comes from
     * Steppable itself.
     */
    private static Steppable item(DebugFlags... children) {
        return new Steppable() {
            @Override
            public DebugFlags[] getChildren() {
                return children;
            }

            @Override
            public void attach(DebugFlags anim, Attributes2 param) {
            }
        };
    }

    @Test
    void firedEventReachesEveryListenerWithItsTargetAndAttributes() {
        Steppable item = item();
        List<Steppable.AttemptEvent> first = new ArrayList<>();
        List<Steppable.AttemptEvent> second = new ArrayList<>();
        item.addListener(first::add);
        item.addListener(second::add);
        Attributes2 attributes = new Attributes2();

        // Each fire reaches both listeners, and each event carries the item as its target and the
        // attributes that were passed.
        item.fire(EventKind.SHARE, attributes);
        item.fire(EventKind.DELETION, null);

        assertEquals(2, first.size());
        assertEquals(2, second.size());
        assertSame(item, first.get(0).getTarget());
        assertSame(attributes, first.get(0).getAttributes());
        assertEquals(EventKind.DELETION, second.get(1).getKind());
        // Firing with null attributes still gives listeners a non-null attribute set.
        assertNotNull(second.get(1).getAttributes());
    }

    @Test
    void onEventRunsForItsOwnKindOrForAnything() {
        Steppable item = item();
        AtomicInteger modifications = new AtomicInteger();
        AtomicInteger anything = new AtomicInteger();
        // onEvent takes a Runnable for a single kind, or a handler that receives the event; the
        // Listener it returns can be removed later.
        item.onEvent(EventKind.MODIFICATION, modifications::incrementAndGet);
        Listener all = item.onEvent(EventKind.ANYTHING, e -> anything.incrementAndGet());

        item.fire(EventKind.CREATION);
        item.fire(EventKind.MODIFICATION);
        item.removeListener(all);
        item.fire(EventKind.MODIFICATION);
        item.clearListeners();
        item.fire(EventKind.MODIFICATION);

        // Trace: CREATION counts only for ANYTHING (0, 1); the first MODIFICATION counts for both
        // (1, 2); after removeListener only modifications counts (2); after clearListeners nothing
        // counts.
        assertEquals(2, modifications.get());
        assertEquals(2, anything.get());
    }

    @Test
    void containsLooksAmongTheChildren() {
        // contains finds a flag among the children; a null children array counts as empty instead
        // of failing.
        assertTrue(item(DebugFlags.DEFAULT, DebugFlags.TRANSLATE).contains(DebugFlags.TRANSLATE, null));
        assertFalse(item(DebugFlags.DEFAULT).contains(DebugFlags.ROTATE, null));
        assertFalse(item((DebugFlags[]) null).contains(DebugFlags.ROTATE, null));
    }
}
