/*
 * Listener type with one no-argument callback, onAction, usable wherever an EventListener is
 * accepted.
 */
package unnamed;

import java.util.EventListener;

public interface ActionListener2 extends EventListener {
    void onAction();
}
