/*
 * Listener contract for receiving EventData; AbstractEventHandler supplies an empty default.
 */
package unnamed;

import java.util.EventListener;

public interface EventHandler2 extends EventListener {
    void handle(EventData payload);
}
