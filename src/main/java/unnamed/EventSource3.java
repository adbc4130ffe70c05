/*
 * Mixin that gives any class exposing a listener list add, remove, clear and fire operations. Each
 * of them works directly on the list returned by getListeners, so implementations must hand back
 * the same modifiable list on every call.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

public interface EventSource3 {
    @NonNull
    List<EventHandler> getListeners();

    default void addListener(@NonNull EventHandler listener) {
        List<EventHandler> myListeners = getListeners();
        // A listener already present is not added again, so each one is notified at most once per
        // event.
        if (!myListeners.contains(listener)) {
            myListeners.add(listener);
        }
    }

    default void removeListener(@NonNull EventHandler listener) {
        getListeners().remove(listener);
    }

    default void clearListeners() {
        getListeners().clear();
    }

    default void fireEvent(EventData event) {
        List<EventHandler> events = getListeners();

        if (CollectionUtil.isEmpty(events)) {
            return;
        }

        // Listeners are called in list order on the caller's thread.
        for (EventHandler e : events) {
            e.onEvent(event);
        }
    }
}
