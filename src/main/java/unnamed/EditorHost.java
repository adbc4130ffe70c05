package unnamed;

import java.awt.Component;
import java.awt.Frame;

import scene.Project;

/**
 * The window that hosts an editor: the editors close it and open their own dialogs over it.
 */
public class EditorHost {
	private final Component window;

	public EditorHost(Component window) {
		this.window = window;
	}

	/** Opens the dialog of the current project's settings over {@code frame}. */
	public static void open(Frame frame, AppState state) {
		Project project = state.getProject();
		// Without a current project nothing opens.
		if (project != null) {
			new ProjectDialog(frame, project).setVisible(true);
		}
	}

	/** @return the component over which the editors of {@code host} open their dialogs */
	public static Component getDialogParent(EditorHost host) {
		// A null host gives a null parent.
		return host == null ? null : host.window;
	}

	/** Closes the host's window. */
	public void close() {
		// A window is disposed, which frees its resources; any other component is only hidden.
		if (window instanceof java.awt.Window) {
			((java.awt.Window) window).dispose();
		} else if (window != null) {
			window.setVisible(false);
		}
	}
}
