package unnamed;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The application with a user interface: the launcher makes one (or one of its kinds, such as the console prompt),
 * asks it whether it can run here, and runs the background tasks, the dialogs and the views through it. It keeps the
 * settings of the views and of the point corrections that its panels change.
 */
public class AddonManager extends AppContext3 {
	private static final List<AddonManager> addons = new CopyOnWriteArrayList<>();

	private final List<Object> canvases = new CopyOnWriteArrayList<>();
	private final List<Object> acquired = new CopyOnWriteArrayList<>();
	private BackgroundTask task;
	private Color color = Color.WHITE;
	private MapLoader mapLoader;
	private LifecycleState lifecycleState = LifecycleState.CREATED;
	private ReportView reportView;
	private FileDropTreeView fileTreeView;

	public AddonManager() {
		addons.add(this);
	}

	/** Returns the running application where it has a user interface, or null. */
	public static AddonManager getInstance() {
		Application2 app = Application2.getInstance();
		return app instanceof AddonManager ? (AddonManager) app : null;
	}

	/** Runs the action on each application with a user interface that was made. */
	public static void forEachAddon(Consumer<AddonManager> action) {
		for (AddonManager addon : addons) {
			action.accept(addon);
		}
	}

	/** Whether this user interface can run here: a window needs a screen. */
	public boolean isSupported() {
		return !GraphicsEnvironment.isHeadless();
	}

	/** Whether this user interface is the one to take where the arguments name none. */
	public boolean isEnabledByDefault() {
		return true;
	}

	/** Starts the user interface and, in the background, the task that loads the project. */
	public void initialize(BackgroundTask task) {
		this.task = task;
		open();
		lifecycleState = LifecycleState.INITIALIZED;
		if (task != null) {
			task.execute();
		}
	}

	/** Stops the user interface: the task is cancelled and the windows close. */
	public void stop() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		close();
		addons.remove(this);
		lifecycleState = LifecycleState.CREATED;
	}

	/** The stage of the user interface: made, or initialized (its windows open) until it stops. */
	public LifecycleState getLifecycleState() {
		return lifecycleState;
	}

	/** Makes the view that shows the progress of the launch. */
	protected ProgressView createHandler(AppSettings settings, String title, ApplicationSettings session) {
		return new ProgressWindow(settings, title, session);
	}

	/** Returns what the remote viewer hands the arguments of a second start to. */
	public AppContext2 getController() {
		return this;
	}

	/** Returns the presenter of the items of the notifications: the application's dispatcher. */
	public EventDispatcher2 getItemContainer() {
		return getDispatcher();
	}

	/** Returns the paths of the icons of the tables: the settings, as the settings files give them. */
	public PropertyBag getIconPaths() {
		return settings;
	}

	public WatchedFileHandler getConfigHandler() {
		return getFileHandler();
	}

	public SubscriptionManager getAttemptManager() {
		return getSubscriptionManager();
	}

	public HtmlPagePanel getActivePage() {
		return getSitePanel();
	}

	/** Closes the viewer of the folder. */
	public void closeViewer() {
		for (Object canvas : canvases) {
			removeCanvas(canvas);
		}
	}

	/** Keeps the view as one of those that show the scene. */
	public void addCanvas(Object canvas) {
		canvases.add(canvas);
		addView(canvas);
	}

	public void removeCanvas(Object canvas) {
		canvases.remove(canvas);
		remove(canvas);
	}

	public boolean isSceneAvailable() {
		return !canvases.isEmpty();
	}

	/** The views that show the scene and can be displayed. */
	public List<Displayable> getDisplayables() {
		List<Displayable> views = new ArrayList<>();
		for (Object canvas : canvases) {
			if (canvas instanceof Displayable view) {
				views.add(view);
			}
		}
		return views;
	}

	/** Drops the values of the views, so that they take their defaults again; the other settings stay. */
	public void resetViews() {
		for (String key : new String[] { "viewDistance", "backDistance", "depth", "distance", "intensity", "size", "scale" }) {
			settings.remove(key);
		}
		refreshViewport();
	}

	public void redraw() {
		repaintViews();
	}

	/** Holds the object (a dialog that imports) as one that keeps the application busy, until it is released. */
	public void acquire(Object holder) {
		acquired.add(holder);
		setBusy(true);
	}

	public void release(Object holder) {
		acquired.remove(holder);
		setBusy(!acquired.isEmpty());
	}

	/** Shows the summary of an import. */
	public void showSummary(Object source, Messages title, Messages description, String text) {
		showReport(title, description, text);
	}

	public void setViewDistance(double distance, boolean notify) {
		setViewValue("viewDistance", distance, notify);
	}

	public void setBackDistance(double distance, boolean notify) {
		setViewValue("backDistance", distance, notify);
	}

	public void setDepth(double depth, boolean notify) {
		setViewValue("depth", depth, notify);
	}

	public void setDepthQuietly(double depth, boolean notify) {
		settings.put("depth", Double.valueOf(depth));
	}

	public void setDistance(double distance, boolean notify) {
		setViewValue("distance", distance, notify);
	}

	private void setViewValue(String key, double value, boolean notify) {
		settings.put(key, Double.valueOf(value));
		if (notify) {
			refreshViewport();
		}
	}

	/** Returns the values of the theme: its scale, its size and its intensity. */
	public Attributes2 getProperties() {
		return settings;
	}

	public float getIntensity() {
		return settings.getFloat("intensity", 1f);
	}

	public void setIntensity(float intensity, boolean notify) {
		setViewValue("intensity", intensity, notify);
	}

	public double getSize() {
		return settings.getDouble("size", 1.0);
	}

	public void setSize(double size, boolean notify) {
		setViewValue("size", size, notify);
	}

	public void setScaleFactor(double scale, boolean notify) {
		setViewValue("scale", scale, notify);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean notify) {
		this.color = color;
		if (notify) {
			refreshViewport();
		}
	}

	public void setActive(int active, boolean notify) {
		setViewerActive(active != 0);
	}

	public void setPointCount(int count) {
		pointCount = count;
	}

	public void setManualCountEnabled(boolean enabled) {
		manualCountEnabled = enabled;
	}

	public void setLockLimit(Integer limit) {
		lockLimit = limit == null ? 0 : limit;
	}

	public void setLockEnabled(boolean enabled) {
		lockEnabled = enabled;
	}

	/** Returns the kinds of the files that the viewer shows. */
	public String[] getInputTypes() {
		return getStrings("inputTypes");
	}

	/** Returns the keys of the columns that the search panels search in. */
	public String[] getSearchKeys() {
		return getStrings("searchKeys");
	}

	public String[] getSearchIndex() {
		return getSearchKeys();
	}

	private String[] getStrings(String key) {
		Object value = settings.get(key);
		return value instanceof String[] ? (String[]) value : getColumnNames();
	}

	public MapLoader getMapLoader() {
		if (mapLoader == null) {
			mapLoader = new MapLoader(this);
			mapLoader.load(java.nio.file.Paths.get(getRootPath()));
		}
		return mapLoader;
	}

	/** Returns the path as the text that the dialogs show: relative to the scanned folder where it lies in it. */
	public String toPathText(Path path) {
		String root = getScanner().getRootPath();
		if (root != null && path.startsWith(root)) {
			return java.nio.file.Paths.get(root).relativize(path).toString();
		}
		return path.toString();
	}

	/** Returns the tree table of the files that the viewer lists, in the application's columns, made on first use. */
	public FileDropTreeView getFileTreeView() {
		if (fileTreeView == null) {
			fileTreeView = new FileDropTreeView(this, new ColumnConfig(null, getColumnNames()), null, 20);
		}
		return fileTreeView;
	}

	/** Returns the tree of the report's entries, made on first use. */
	public ReportView getReportView() {
		if (reportView == null) {
			reportView = new ReportView();
		}
		return reportView;
	}

	/** Returns the watcher of the folder that the files come to where it watches one, else null. */
	public BaseFileWatcher getConnection() {
		BaseFileWatcher watcher = getWatcher();
		return watcher != null && watcher.getDirectory() != null ? watcher : null;
	}

	/** Returns the watcher of the folder that the files come to. */
	public BaseFileWatcher getWatcher() {
		return getFileHandler();
	}

	/** Returns the views that show the projects. */
	public List<Defaults2> getProjects() {
		return getViews(ViewMode.VIEW3D);
	}

	public List<Defaults2> getAllViews() {
		return getProjects();
	}

	/** Closes the popups before a file chooser opens. */
	public void beforeBrowse() {
		closePopups();
	}
}
