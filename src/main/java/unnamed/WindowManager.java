/*
 * Holds one process-wide list of windows that callers register and unregister; a window already in
 * the list is not added again.
 */
package unnamed;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the list of the application's open dialogs.
 */
public final class WindowManager {
    private static final WindowManager instance = new WindowManager();

    /**
     * Copy-on-write, so anything iterating the list sees a stable snapshot while windows are added
     * or removed.
     */
    private final List<Window> windows = new CopyOnWriteArrayList<>();

    private WindowManager() {
    }

    public static WindowManager getInstance() {
        return instance;
    }

    public void register(Window window) {
        if (!windows.contains(window)) {
            windows.add(window);
        }
    }

    public void unregister(Window window) {
        windows.remove(window);
    }
}
