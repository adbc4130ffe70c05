package unnamed;

import java.util.Collections;
import java.util.List;

import scene.Config;
import scene.Project;

/**
 * The state of the running session: whether it is active, its documents and its current project, and the refresh of
 * its views.
 */
public class AppState {
	/**
	 * Made once, when the class is loaded.
	 */
	private static final AppState INSTANCE = new AppState();

	/**
	 * Volatile, so a change made on one thread is seen by the others.
	 */
	private volatile boolean active;

	public static AppState getInstance() {
		return INSTANCE;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return the "key=value" pairs kept as the property {@code key} of {@code element}; null where it has none */
	public static Attributes2 findAttributes(Element3 element, String key) {
		Object text = element.getProperty(key);
		return text == null ? null : LineDrawer.parseAttributes(text.toString());
	}

	public Project getProject() {
		Config config = Config.getInstance();
		// Null where there is no Config instance.
		return config == null ? null : config.getCurrentProject();
	}

	/** @return the documents of the running application */
	public List<Document2> getDocuments() {
		Application3 app = Application3.getInstance();
		// An empty list, not null, where there is no application.
		return app == null ? Collections.emptyList() : app.getOpenDocuments(false);
	}

	/** Draws the open views again; with none open there is nothing to draw. */
	public void refreshViews() {
		PovPanel view = DrawingSystem.getInstance().getView();
		if (view != null) {
			view.getCanvas().refresh();
		}
	}
}
