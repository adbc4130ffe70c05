/*
 * JUnit tests for the event plumbing: a view delivering a fired event to its listeners,
 * EventContext matching on event type and on payload and secondary classes, and ListenerList
 * running only the runnables still added.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventsTest {

    @Test
    void viewTellsItsListenersOfAnEventWithItselfAsSource() {
        Defaults2 view = new Defaults2(null, false, true, ViewMode.VIEW3D);
        List<EventContext> heard = new ArrayList<>();
        // heard::add records each delivered EventContext so the test can inspect it afterwards.
        view.addListener(heard::add);

        view.fireEvent(EventType.EVT_TYPE_PICK);

        assertEquals(1, heard.size());
        EventContext event = heard.get(0);
        assertSame(view, event.getSource());
        // A fired pick event is expected to answer true for the pick and FOV-change flags
        // combined, while the open flag alone answers false.
        assertTrue(event.hasFlag(EventType.EVT_TYPE_PICK.combine(EventType.EVT_TYPE_FOV_CHANGE)));
        assertFalse(event.hasFlag(EventType.EVT_TYPE_OPEN.flag()));
        // An event fired with no payload gives null for a payload lookup.
        assertNull(event.getPayload(String.class));
    }

    @Test
    void payloadsMatchOnlyTheirTypeAndTheEventType() {
        // The third argument is the payload and the fourth is the secondary object, as the getters
        // below show.
        EventContext event = new EventContext(null, EventType.EVT_TYPE_OPEN, "a.e57", 3);

        assertTrue(event.matchesTypeAndPayloads(EventType.EVT_TYPE_OPEN, String.class, Integer.class));
        assertFalse(event.matchesTypeAndPayloads(EventType.EVT_TYPE_CLOSE, String.class, Integer.class));
        // Fails because the payload is a String, not an Integer, even though the type and
        // secondary class match.
        assertFalse(event.matchesTypeAndPayloads(EventType.EVT_TYPE_OPEN, Integer.class, Integer.class));
        assertEquals("a.e57", event.getPayload(String.class));
        assertEquals(3, event.getSecondary(Integer.class));
        // A secondary lookup by the wrong class returns null rather than throwing.
        assertNull(event.getSecondary(String.class));
    }

    @Test
    void aPayloadMatchesWhateverTheSecondaryObjectIs() {
        EventContext event = new EventContext(null, EventType.EVT_TYPE_OPEN, "a.e57", 3);

        assertTrue(event.matchesTypeAndPayload(EventType.EVT_TYPE_OPEN, String.class));
        // A null secondary object still lets the payload match, so hasPayload checks only the
        // payload.
        assertTrue(new EventContext(null, EventType.EVT_TYPE_OPEN, "a.e57", null).hasPayload(String.class));
        assertFalse(event.hasPayload(Integer.class));
    }

    @Test
    void listenerListRunsTheListenersStillRegistered() {
        ListenerList list = new ListenerList();
        // Notifying an empty list must complete without error.
        list.notifyListeners();
        List<String> ran = new ArrayList<>();
        Runnable first = () -> ran.add("first");
        list.addListener(first);
        list.addListener(() -> ran.add("second"));
        // Removal goes by the stored lambda reference, so only first is dropped. The second lambda
        // is a separate object and stays.
        list.removeListener(first);

        list.notifyListeners();

        // "second" appears only once because the earlier notify ran on an empty list.
        assertEquals(List.of("second"), ran);
    }
}
