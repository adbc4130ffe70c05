package unnamed;

import java.awt.KeyboardFocusManager;
import java.net.URL;

/**
 * Finds the resources of the program, such as its icons, on its class path.
 */
public final class AppServices {

	private AppServices() {
	}

	/** The resource at {@code path}, taken from the root of the class path unless it starts there. */
	public static URL getResource(String path) {
		// Class.getResource reads a path without a leading slash as relative to this class's
		// package; the result is null where nothing is found.
		return AppServices.class.getResource(path.startsWith("/") ? path : "/" + path);
	}

	/** The resource at {@code path}, taken from the root of the class path. */
	public static URL getPrefixedUrl(String path) {
		return getResource(path);
	}

	/** The context of the services: its target is the window that is active when it is asked. */
	public static ServiceContext context() {
		// Looked up on each call, not when context() runs; null where no window is active.
		return () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}
}
