package unnamed;

import java.util.EventListener;

/**
 * Listener that can be registered with a {@link unnamed.FileTreeScanner}.
 */
public interface FileTreeListener extends EventListener {

    void onItemAdded(Quad quad);
    void onItemRemoved(Quad quad);
    void onItemChanged(Quad quad);
} // FileTreeListener Interface
