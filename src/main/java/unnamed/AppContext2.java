package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.jogamp.vecmath.Vector3f;

import bibliothek.gui.DockFrontend;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

/**
 * The running application as its windows, panels and tool bars see it: its main window, the listeners of its events,
 * the windows and dialogs it keeps open, its docked panels and views, its settings and the modes that its tool bars
 * switch. The application installs itself when it is made.
 */
public class AppContext2 implements AppContext, ActionListener {
	/** The mode of a tree merge that merges the trees into the open one. */
	public static final int MERGE_MODE = 1;

	/**
	 * Each constructor sets this, so the last AppContext2 made wins. Every static getter reads it.
	 */
	private static AppContext2 instance;

	/** The settings of the point corrections. */
	public boolean manualCountEnabled;
	public int pointCount;
	public boolean lockEnabled;
	public int lockLimit;
	public float coefficient;

	protected final PropertyBag settings = new PropertyBag();
	/**
	 * The copy-on-write lists iterate over a snapshot. Listeners and windows may register or
	 * unregister during fireEvent or close without a ConcurrentModificationException.
	 */
	protected final List<Object> listeners = new CopyOnWriteArrayList<>();
	protected final List<Object> openWindows = new CopyOnWriteArrayList<>();
	private final List<SceneViewPanel> viewPanels = new CopyOnWriteArrayList<>();
	private final List<Object> keyHandlers = new CopyOnWriteArrayList<>();
	/** The files that the entries of the structure tree were saved to. */
	private final Map<EntryNode, Path> entryFiles = new java.util.HashMap<>();
	/**
	 * Can hold the same panel twice if it is loaded twice. Each unload removes only one entry.
	 */
	private final List<SceneViewPanel> loaded = new CopyOnWriteArrayList<>();

	private final ImportSource globalModel = new ImportSource(null, SourceKind.LOCAL);
	private ActionWindow window;
	private DockFrontend frontend;
	private Object layout;
	private Object target;
	/**
	 * Stays MEDIUM, because nothing in this class assigns it.
	 */
	private DetailLevel detailLevel = DetailLevel.MEDIUM;
	private boolean displayMode;
	private boolean pinned;
	private boolean viewerActive = true;
	private boolean lockedMode;
	private boolean extendedMode;
	private boolean busy;

	public AppContext2() {
		// The instance is published before any subclass constructor has run.
		instance = this;
	}

	/** Returns the running application, or null where none runs. */
	public static AppContext2 getInstance() {
		return instance;
	}

	public static AppContext2 getCurrent() {
		return instance;
	}

	public static AppContext2 current() {
		return instance;
	}

	public static AppContext2 getApp() {
		return instance;
	}

	public static AppContext2 getCurrentApp() {
		return instance;
	}

	public static AppContext2 getActive() {
		return instance;
	}

	/** The application as the bus of the events of its views. */
	public static AppContext2 getEventBus() {
		return instance;
	}

	/** Returns the arguments that the program was started with. */
	public static String[] getArguments() {
		// Returns null where the platform does not report the arguments.
		return ProcessHandle.current().info().arguments().orElse(null);
	}

	/** Returns the hidden window of the application's actions, made on first use where the system has a screen. */
	public ActionWindow getFrame() {
		// Stays null when headless. open and togglePinned check for that.
		if (window == null && !GraphicsEnvironment.isHeadless()) {
			window = new ActionWindow(this, BuildInfo.getProductName());
		}
		return window;
	}

	public ActionWindow getMainFrame() {
		return getFrame();
	}

	public ActionWindow getMainWindow() {
		return getFrame();
	}

	public ActionWindow getWindow() {
		return getFrame();
	}

	/** Runs the command of a menu of the main window. */
	public void handleAction(String action) {
		// Only CLOSE_POV_WINDOW acts. Any other command is only logged at debug level.
		if (Event.CLOSE_POV_WINDOW.name().equals(action)) {
			close();
		} else {
			Log.logger.debug(action);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		handleAction(event.getActionCommand());
	}

	/** Brings the views up to date. */
	public void update() {
		fireEvent(Event.UPDATE_3DVIEW, null);
	}

	public void refresh() {
		update();
	}

	/** Shows the hidden window of the application's actions. */
	public void open() {
		ActionWindow frame = getFrame();
		if (frame != null) {
			frame.setVisible(true);
			ActionWindow.bringToFront(frame);
		}
	}

	/** Closes the hidden window of the application's actions and the windows that the application keeps open. */
	public void close() {
		// Only Window entries are disposed, but the whole list is cleared. Registered listeners,
		// models, docks and the options dialog are dropped too.
		for (Object open : openWindows) {
			if (open instanceof java.awt.Window) {
				((java.awt.Window) open).dispose();
			}
		}
		openWindows.clear();
		// The field keeps the disposed window, so getFrame returns it later rather than making a
		// new one.
		if (window != null) {
			window.dispose();
		}
	}

	/** Returns the project that the application shows. */
	public Project2 getProject() {
		return AppContext.getProject();
	}

	public PropertyBag getSettings() {
		return settings;
	}

	public Attributes2 getConfig() {
		// Returns the same object as getSettings.
		return settings;
	}

	/** Takes the values of {@code config} (a project's) into the settings, and refreshes the views. */
	public void load(Attributes2 config) {
		// Keys present in both take the value from config. Keys absent from config stay as they
		// were.
		settings.putAll(config);
		refresh();
	}

	public AddonManager getAddonManager() {
		// Uses AddonManager.getInstance unless this application is itself one.
		return this instanceof AddonManager ? (AddonManager) this : AddonManager.getInstance();
	}

	public void addListener(Object listener) {
		// Skipping duplicates, by equals, means each listener hears each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners of the event; an update of the views also reaches the registered camera listeners. */
	public void fireEvent(Event event, Object data) {
		for (Object listener : listeners) {
			// Listeners that are not BridgeListeners stay registered but get no events here.
			if (listener instanceof BridgeListener) {
				((BridgeListener) listener).onBridgeEvent(event, data);
			}
		}
		// Camera listeners come from register, not from addListener.
		if (event == Event.UPDATE_3DVIEW) {
			for (Object open : openWindows) {
				if (open instanceof CameraListener) {
					((CameraListener) open).cameraChanged();
				}
			}
		}
	}

	public void fire(Event event, Object data) {
		fireEvent(event, data);
	}

	public void post(Event event, Object data) {
		fireEvent(event, data);
	}

	/** Keeps a window, a dialog, a listener or an input that is open, so that the application can reach it. */
	public void register(Object open) {
		// Skips duplicates by equals, as addListener does.
		if (!openWindows.contains(open)) {
			openWindows.add(open);
		}
	}

	public void unregister(Object open) {
		openWindows.remove(open);
	}

	@Override
	public void dispatchAll(Consumer<Defaults2> action, boolean repaint) {
		for (Object open : openWindows) {
			// Each view is refreshed right after its own action, not after all the actions.
			if (open instanceof Defaults2 view) {
				action.accept(view);
				if (repaint) {
					view.refresh(true);
				}
			}
		}
	}

	@Override
	public SelectableItem getGlobalModel() {
		return globalModel;
	}

	/** Returns the registered coordinate models; those of hidden groups only with {@code includeAll}. */
	@Override
	public List<SelectableItem> getModels(boolean includeAll) {
		List<SelectableItem> models = new ArrayList<>();
		for (Object open : openWindows) {
			// A model with no group counts as visible. The global model is listed only if it was
			// registered.
			if (open instanceof SelectableItem model && (includeAll || model.getGroup() == null || !model.getGroup().isHidden())) {
				models.add(model);
			}
		}
		return models;
	}

	/** Returns the panels that are docked in the main window: the registered ones. */
	public List<DockableContentPanel> getDockables() {
		List<DockableContentPanel> dockables = new ArrayList<>();
		for (Object open : openWindows) {
			if (open instanceof DockableContentPanel) {
				dockables.add((DockableContentPanel) open);
			}
		}
		return dockables;
	}

	/** Returns the panel that was docked last, or null. */
	public DockableContentPanel getActiveDock() {
		List<DockableContentPanel> dockables = getDockables();
		// The last one in registration order.
		return dockables.isEmpty() ? null : dockables.get(dockables.size() - 1);
	}

	/** Returns the view panel at the index, or null where there are fewer. */
	public SceneViewPanel getViewPanel(int index) {
		// A negative index passes this test, and List.get then throws.
		return index < viewPanels.size() ? viewPanels.get(index) : null;
	}

	/** Notes that the view panel has loaded its scene, or dropped it. */
	public void setLoaded(SceneViewPanel panel, boolean isLoaded) {
		// The first call adds the panel either way, and it stays listed after it unloads.
		if (!viewPanels.contains(panel)) {
			viewPanels.add(panel);
		}
		if (isLoaded) {
			loaded.add(panel);
		} else {
			loaded.remove(panel);
		}
	}

	/** Returns the docking front end of the main window, made on first use: it hides and shows the docked panels. */
	public DockFrontend getFrontend() {
		if (frontend == null) {
			// Headless, getFrame gives null, and that null is what the front end receives.
			frontend = new DockFrontend((JFrame) getFrame());
		}
		return frontend;
	}

	/** Returns the entity that the views target, where the target is one; else null. */
	public Entity getActiveEntity() {
		return target instanceof Entity entity ? entity : null;
	}

	/** Lays the 3D link through {@code entity}: moves it to the point of the segment that the entity's solver finds. */
	public void applyTo(BinaryContent link, Entity entity, Command2 command) {
		Vector3 direction = new Vector3();
		Point32 position = new Point32();
		// compute fills position. On any exception the link is left unchanged.
		try {
			entity.getSolver().compute(direction, position, null, command);
		} catch (Exception e) {
			Log.logger.error(e.getMessage(), e);
			return;
		}
		Matrix4 matrix = new Matrix4(link.getTransform());
		// Only the translation is replaced. The rotation and scale of the link's transform stay.
		matrix.setTranslation(new Vector3f(position));
		link.applyTransform(matrix, null, false, true, true);
	}

	/** Returns the options dialog, made over the hidden window of the application's actions and kept on first use. */
	public OptionsDialog3 getOptionsDialog() {
		// The dialog is found again through its registration. After close() clears the list, a new
		// one is made.
		OptionsDialog3 dialog = findFirst(OptionsDialog3.class);
		if (dialog == null) {
			dialog = new OptionsDialog3(getMainFrame(), this);
			register(dialog);
		}
		return dialog;
	}

	public Object getLayout() {
		return layout;
	}

	/** Lays the docked panels out again, as the layout says. */
	public void applyLayout(Object layout) {
		// Stores the layout and revalidates the docked panels.
		this.layout = layout;
		for (DockableContentPanel dock : getDockables()) {
			dock.revalidate();
		}
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/** Deletes {@code container}: unless {@code withContent}, what it holds stays, in its parent; with {@code refresh} the views are refreshed. */
	public void a(BinaryContent container, boolean refresh, boolean withContent) {
		// With refresh, an UPDATE_3DVIEW event goes out.
		container.remove(withContent);
		if (refresh) {
			refresh();
		}
	}

	/** Deletes the elements from their containers. */
	public void c(List<Context5> elements) {
		for (Context5 element : elements) {
			// Elements whose parent is not a BinaryContent, null included, are skipped.
			if (element.getParentContainer() instanceof BinaryContent container) {
				container.removeEntry(element);
			}
		}
	}

	/**
	 * Copies {@code source} into {@code target} under {@code name}, with its elements where {@code deep}; the copy
	 * becomes the target where {@code select}, and is handed to {@code done} where that is given.
	 */
	public BinaryContent a(BinaryContent source, BinaryContent target, boolean deep, String name, boolean select,
			Consumer<BinaryContent> done) {
		BinaryContent copy = new BinaryContent(target);
		copy.setName(name, false);
		// The copy is attached to target before any element is added.
		target.addChild(copy);
		if (deep) {
			// Without deep, the copy starts empty.
			source.forEachElement(copy::addEntry);
		}
		if (select) {
			setTarget(copy);
		}
		// done runs after the copy may have become the target.
		if (done != null) {
			done.accept(copy);
		}
		return copy;
	}

	/** Puts {@code element} into {@code target} under {@code name}. */
	public void a(Context5 element, BinaryContent target, String name) {
		element.setName(name);
		target.addEntry(element);
	}

	/** Pastes the elements and containers into {@code target}, each under its name; returns whether there was any. */
	public boolean a(List<Context5> elements, List<BinaryContent> containers, BinaryContent target, boolean deep) {
		// Containers go first, then elements. Each keeps its own name, and none becomes the
		// target.
		for (BinaryContent container : containers) {
			a(container, target, deep, container.getName(), false, null);
		}
		for (Context5 element : elements) {
			a(element, target, element.getName());
		}
		// True whenever either list is non-empty.
		return !elements.isEmpty() || !containers.isEmpty();
	}

	public void togglePinned() {
		// The flag flips even when headless. The window follows only when it exists.
		pinned = !pinned;
		ActionWindow frame = getFrame();
		if (frame != null) {
			frame.setAlwaysOnTop(pinned);
		}
	}

	public void setViewerActive(boolean viewerActive) {
		this.viewerActive = viewerActive;
		// Every mode setter fires a view update.
		fireEvent(Event.UPDATE_3DVIEW, null);
	}

	public boolean isActive() {
		return viewerActive;
	}

	public void setDisplayMode(boolean displayMode) {
		this.displayMode = displayMode;
		fireEvent(Event.UPDATE_3DVIEW, null);
	}

	public void setLayoutMode(boolean layoutMode) {
		// Stored as a Boolean under "layoutMode", and the current layout is applied again.
		settings.put("layoutMode", Boolean.valueOf(layoutMode));
		applyLayout(layout);
	}

	public DetailLevel getDetailLevel() {
		return detailLevel;
	}

	/** Whether the views have a target selected. */
	public boolean isSelected() {
		return target != null;
	}

	public boolean isLockedMode() {
		return lockedMode;
	}

	public boolean isExtendedModeEnabled() {
		return extendedMode;
	}

	/** Whether the views show the wire frames: the display mode. */
	public boolean isWireframe() {
		return displayMode;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isReady() {
		return !busy;
	}

	public Element3 getSelectedElement() {
		return target instanceof Element3 ? (Element3) target : null;
	}

	/** Answers whether the option may be switched to the value: not while the application is busy. */
	public boolean canActivate(int optionId, String value) {
		// optionId and value are not read.
		return !busy;
	}

	/** Runs an action of the tool bars on the application's views. */
	public void apply(ActionType action, Object data) {
		switch (action) {
			// This action toggles extendedMode, while the PanelCommand of the same name toggles
			// lockedMode in sendCommand.
			case SET_ITEM_CREATE_MODE_CLASS:
				extendedMode = !extendedMode;
				break;
			default:
				break;
		}
		// Fires for every action, ignored ones included.
		fireEvent(Event.UPDATE_3DVIEW, data);
	}

	public void sendCommand(PanelCommand command, Object data) {
		if (command == PanelCommand.SET_ITEM_CREATE_MODE_CLASS) {
			lockedMode = !lockedMode;
		}
		fireEvent(Event.UPDATE_3DVIEW, data);
	}

	/** Returns the command that the views work on, where their target is one. */
	public Command getCommand() {
		return target instanceof Command ? (Command) target : null;
	}

	public void addKeyHandler(Object handler) {
		if (!keyHandlers.contains(handler)) {
			keyHandlers.add(handler);
		}
	}

	public void removeKeyHandler(Object handler) {
		keyHandlers.remove(handler);
	}

	/** Writes the tags of the entry into the file it was saved to last; asks for one where it has none. */
	public void saveEntry(EntryNode node) {
		// With no file yet, saveEntryAs stores the chosen path before it calls back here, so the
		// calls do not loop. A cancelled chooser saves nothing.
		Path file = entryFiles.get(node);
		if (file == null) {
			saveEntryAs(node);
			return;
		}
		try {
			// Writes UTF-8 and creates or truncates the file.
			Files.writeString(file, new EntryItemBuilder(node).build());
			// Set only after a successful write. On failure the node's persisted state is left as
			// it was.
			node.setPersisted(true);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Asks for a file, and writes the tags of the entry into it. */
	public void saveEntryAs(EntryNode node) {
		JFileChooser chooser = new JFileChooser();
		// Modal. Headless, showSaveDialog throws HeadlessException.
		if (chooser.showSaveDialog(getMainWindow()) == JFileChooser.APPROVE_OPTION) {
			entryFiles.put(node, chooser.getSelectedFile().toPath());
			saveEntry(node);
		}
	}

	/** Shows the document of the entry in the view of the documents. */
	public void openDocument(EntryNode node, BaseDocument document, Object options) {
		// The entry and the options are not read.
		target = document;
		fireEvent(Event.SHOW_POV_WINDOW, document);
	}

	/** Shows the view of the camera, in front where asked. */
	public void show(Camera camera, boolean toFront, boolean select) {
		if (select) {
			// The target changes only with select, but the event fires either way.
			target = camera;
		}
		fireEvent(Event.SHOW_POV_WINDOW, camera);
		if (toFront) {
			open();
		}
	}

	public void showDocument(Camera camera, boolean toFront, boolean select) {
		show(camera, toFront, select);
	}

	/** Takes the arguments of a second start: the main window comes to the front, with the project they name. */
	public boolean execute(Map<String, String> params) {
		Log.logger.info(String.valueOf(params));
		MainWindow2 window = MainWindow2.getInstance();
		// Without a main window, nothing is loaded and the call answers false.
		if (window == null) {
			return false;
		}
		String path = params.get(AppLauncher2.PATH_KEY);
		if (path != null) {
			// An unparsable path makes Paths.get throw InvalidPathException.
			ApplicationSettings project = ApplicationSettings.forPath(java.nio.file.Paths.get(path), true);
			setTarget(project);
			window.loadConfig(project);
		}
		window.setVisible(true);
		ActionWindow.bringToFront(window);
		return true;
	}

	/** Runs the default action of the element: it becomes the target of the views, which show it. */
	public void runAction(Object element, Object view, boolean isolated, boolean mode) {
		// view, isolated and mode are not read.
		target = element;
		fireEvent(Event.PROPAGATE_ITEM_SELECTION_CHANGE, element);
	}

	/** Returns the first of the registered windows, trees and listeners that is of the type, or null. */
	@Override
	public <T> T findFirst(Class<T> type) {
		// Windows are searched before listeners. Within each list, the earliest registered wins.
		for (Object open : openWindows) {
			if (type.isInstance(open)) {
				return type.cast(open);
			}
		}
		for (Object listener : listeners) {
			if (type.isInstance(listener)) {
				return type.cast(listener);
			}
		}
		return null;
	}
}
