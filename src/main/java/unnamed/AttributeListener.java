package unnamed;

import java.util.EventListener;

/// Listener interface for receiving [AttributeHolder] notifications.
public interface AttributeListener extends EventListener {
    void onCreated(AttributeHolder obj);

    void onUpdated(AttributeHolder obj);

    void onRemoved(AttributeHolder obj);
}
