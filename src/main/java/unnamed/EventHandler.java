/*
 * Listener callback that an event source invokes with each non-null event.
 */
package unnamed;

import annotations.NonNull;

import java.util.EventListener;

public interface EventHandler extends EventListener {
    void onEvent(@NonNull EventData event);
}
