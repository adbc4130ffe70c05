/*
 * Listener contract for EventPayload; AbstractPayloadHandler supplies an empty default.
 */
package unnamed;

import java.util.EventListener;

public interface PayloadHandler extends EventListener {
    void handle(EventPayload payload);
}
