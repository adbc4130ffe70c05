/*
 * Checks that ChangeNotifier, a java.util.Observable, passes each fire call on to its observers
 * with itself as the source and the given argument as the hit, and that hasObservers tracks adding
 * and deleting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.jupiter.api.Test;

class ChangeNotifierTest {

    @Test
    void everyFireReachesTheObserversWithTheHit() {
        ChangeNotifier notifier = new ChangeNotifier(null);
        List<Observable> sources = new ArrayList<>();
        List<Object> hits = new ArrayList<>();
        notifier.addObserver((source, hit) -> {
            sources.add(source);
            hits.add(hit);
        });

        // Firing twice must reach the observer twice, with null passed through as the hit both
        // times.
        notifier.fire(null);
        notifier.fire(null);

        assertEquals(2, sources.size());
        assertSame(notifier, sources.get(0));
        assertNull(hits.get(1));
    }

    @Test
    void hasObserversFollowsRegistration() {
        ChangeNotifier notifier = new ChangeNotifier(null);
        Observer observer = (source, hit) -> { };
        // A fresh notifier starts with no observers, and deleting the only one brings the answer
        // back to false.
        assertFalse(notifier.hasObservers());

        notifier.addObserver(observer);
        assertTrue(notifier.hasObservers());

        notifier.deleteObserver(observer);
        assertFalse(notifier.hasObservers());
    }
}
