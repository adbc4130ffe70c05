package unnamed;

import java.awt.event.KeyEvent;

/**
 * Receives the keys typed in the application while it is registered with {@link AppContext2#addKeyHandler}.
 */
public interface KeyHandler2 {
    /**
     * Handles a key event.
     *
     * @return {@code true} when the event was used and must not go further
     */
    boolean handleKeyTyped(KeyEvent e);
}
