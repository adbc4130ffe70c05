package unnamed;

import java.util.EventListener;

/**
 * Implementations can be registered with a event source
 * to be notified of event context.
 */
public interface ContextListener extends EventListener {

    /**
     * Invoked with event context triggered by events
     * in a source object.
     * @param ev The event sent to the listener.  Will describe via flags and
     * possibly provide additional data.
     */
    public void onEvent(EventContext ev);
}
