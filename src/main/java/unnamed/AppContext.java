package unnamed;

import java.io.File;
import java.util.function.Consumer;

import geometry.Point3f;

/**
 * The running application as the views and the scene code see it: a place to register the trees that show the
 * model, and the helpers that reach the running one.
 */
public interface AppContext {
	/** Returns the running application, or null where none runs. */
	static AppContext getInstance() {
		// Both getters return the last AppContext2 made, or null before any was made.
		return AppContext2.getInstance();
	}

	static AppContext current() {
		return AppContext2.getInstance();
	}

	/** Returns the project that the running application shows. */
	static Project2 getProject() {
		// Goes through AppContext4, not through the instance that getInstance returns.
		return AppContext4.getInstance().getProject();
	}

	/** Returns the project that a node ({@link NodeCommands}) or a view ({@link CommandTarget}) belongs to, or null. */
	static ProjectReader getProjectOf(Object nodeOrView) {
		// The node test comes first, so an object that is both a node and a view gives its node's
		// project.
		if (nodeOrView instanceof NodeCommands node) {
			return node.getProject();
		}
		return nodeOrView instanceof CommandTarget view ? view.getReader() : null;
	}

	/** Whether the node belongs to the project. */
	static boolean isInProject(ProjectReader project, NodeCommands node) {
		// Compares projects by identity.
		return project != null && node != null && node.getProject() == project;
	}

	/** Returns the viewport where the running application shows it already, else null; {@code create} opens none. */
	static Viewport find(Viewport viewport, boolean create) {
		// create is not read. The result is the given viewport itself or null.
		return Application2.getOrDefault(app -> app.getViewports().contains(viewport), false) ? viewport : null;
	}

	/** Returns the file of the viewport's project: its folder, which exists once the project is installed. */
	static File locate(Viewport viewport) {
		// A null working directory makes new File throw NullPointerException.
		return new File(viewport.getWorkingDirectory());
	}

	/** Returns the backup file of the project, beside its folder; {@code create} makes the folder that holds it. */
	static File locateBackup(ProjectReader project, boolean create) {
		// For example, the working directory "/p/site" gives "/p/site.bak".
		File backup = new File(project.getWorkingDirectory() + ".bak");
		if (create && backup.getAbsoluteFile().getParentFile() != null) {
			// The result of mkdirs is ignored, so a failure shows only when the file is written.
			backup.getAbsoluteFile().getParentFile().mkdirs();
		}
		return backup;
	}

	/** Runs the action on the running application, if one runs. */
	static void apply(Consumer<AppContext> action) {
		AppContext context = current();
		// Does nothing where no application runs.
		if (context != null) {
			action.accept(context);
		}
	}

	/** Formats the point for the user: its three coordinates. */
	static String formatPoint(Point3f point) {
		// Uses the default locale, so the decimal separator can be a comma. For example, in an
		// English locale (1, 2.5, -3) gives "1.000, 2.500, -3.000".
		return point == null ? "" : String.format("%.3f, %.3f, %.3f", point.x, point.y, point.z);
	}

	/** The container that the running application works in: its target where that is a container, else null. */
	static BinaryContent getCurrentPoint() {
		AppContext2 context = AppContext2.getInstance();
		return context != null && context.getTarget() instanceof BinaryContent point ? point : null;
	}

	/** Whether the document is the one that the running application shows. */
	static boolean isOpen(Object document) {
		AppContext2 context = AppContext2.getInstance();
		return context != null && document != null && document == context.getTarget();
	}

	/** Keeps a tree, a window or a listener, so that the application can reach it. */
	void register(Object open);

	void unregister(Object open);

	/** Returns the first registered object of the type, or null. */
	<T> T findFirst(Class<T> type);

	/** The root node of the model that the application shows: the registered one, or null when none is loaded. */
	default NodeCommands getAnchorNode() {
		// Where several are registered, the first found wins.
		return findFirst(NodeCommands.class);
	}

	/** The tree of the command nodes of the model that the application shows; an empty one where none is loaded. */
	default NodeCommands getNodes() {
		NodeCommands root = getAnchorNode();
		// The fallback is a new, unregistered tree on every call, so changes made to it are lost.
		return root != null ? root : new NodeCommands();
	}

	/** The dispatcher of the application's notifications and changes. */
	default EventDispatcher2 getDispatcher() {
		return EventDispatcher2.getDefault();
	}

	/** Runs the action on each registered view; where {@code repaint}, each is drawn again after. */
	void dispatchAll(Consumer<Defaults2> action, boolean repaint);

	/** The factory of the 3D lines of the views. */
	default LineFactory getLineFactory() {
		// Makes a new factory on each call.
		return new LineFactory();
	}

	/** The settings of the application. */
	PropertyBag getSettings();

	/** The user's preferences of the application, such as the {@link #getDefaultModel() model chosen by default}. */
	default AppContext getPreferences() {
		// The application is its own preferences.
		return this;
	}

	/** The coordinate model that is selected where none is given: the global one. */
	default SelectableItem getDefaultModel() {
		return getGlobalModel();
	}

	/** The global coordinate model, listed first in the model choosers. */
	SelectableItem getGlobalModel();

	/** The external coordinate models registered with the application; those of hidden groups only with {@code includeAll}. */
	java.util.List<SelectableItem> getModels(boolean includeAll);

	/** The value that the application keeps under {@code key} in its settings, or null. */
	default Object get(String key) {
		return getSettings().get(key);
	}

	/** Goes back to the default tool of the selection (see {@link SelectionManager#selectDefault()}). */
	default void selectDefault() {
		SelectionManager.getInstance().selectDefault();
	}

	/** Returns the open camera of the id, or null; {@code project} names the project it belongs to, empty for any. */
	default Camera getCamera(String id, String project) {
		// The project argument is not read. The camera is looked up by id only.
		return ActionDispatcher.getInstance().findCamera(id);
	}

	/** Returns the open camera of the number, or null. */
	default Camera getCamera(int index) {
		return ActionDispatcher.getInstance().findCamera(index);
	}
}
