package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running application: its main window, the views, dialogs and inputs that it keeps open, the listeners of its
 * events, its settings and the switches that the command line and the settings file set. The application installs
 * itself when it is made; the views and dialogs reach it through {@link #getInstance()}.
 */
public class Application2 extends AppContext2 {
	/**
	 * Set by the constructor and cleared by shutdown; every static getter below answers this
	 * field, so each gives null before the first application is made and after shutdown.
	 */
	private static Application2 instance;

	/** Whether the program runs with the debug output (set from the command line). */
	public static boolean debugMode;
	/** Whether the zoom of the views is traced. */
	public static boolean debugZoom;
	/** Whether the views show what lies under the mouse. */
	public static boolean hoverEnabled = true;
	/** Whether the scan and the ultra high definition qualities may be chosen. */
	public static boolean scanEnabled;
	public static boolean uhdEnabled;
	/** The element types that the tree loaders take, or null for all. */
	public static Set<Integer> allowedTypes;

	/** The switches of the settings file, kept by {@link SettingsManager}. */
	public static boolean sharedFlagF, sharedFlagG, sharedFlagH, sharedFlagI, sharedFlagJ, sharedFlagK, sharedFlagL,
			sharedFlagM, sharedFlagN, sharedFlagO, sharedFlagP, sharedFlagQ, sharedFlagR, sharedFlagS, sharedFlagT,
			sharedFlagU, sharedFlagV, sharedFlagW, sharedFlagX, sharedFlagY, sharedFlagZ;

	private static boolean primary;
	private static boolean secondary;
	private static boolean verifiedFlow;
	private static boolean alternateFlow;

	/**
	 * Static, so the listeners outlive the application that runs them; copy-on-write lets a
	 * listener add or remove entries while the list is walked.
	 */
	private static final List<Consumer<Application2>> settingsListeners = new CopyOnWriteArrayList<>();
	private static final List<Consumer<Object>> closeActions = new CopyOnWriteArrayList<>();

	private final List<KeyFilter> keyFilters = new CopyOnWriteArrayList<>();
	private final List<DataSource> dataSources = new CopyOnWriteArrayList<>();
	private final List<Object> views = new CopyOnWriteArrayList<>();
	private final List<Paintable> paintables = new CopyOnWriteArrayList<>();
	private final Cursor3D cursor;
	private final ChangeNotifier changeNotifier = new ChangeNotifier();
	/**
	 * Kept as one object because each evaluation of a method reference may make a new one, and the
	 * focus manager removes a dispatcher only by the object that was added.
	 */
	private final KeyEventDispatcher keyDispatcher = this::dispatchKey;

	private final List<Object> labels = new CopyOnWriteArrayList<>();
	private final List<Object> elements = new CopyOnWriteArrayList<>();
	private final List<BaseState> states = new CopyOnWriteArrayList<>();
	private final List<Booking> bookings = new CopyOnWriteArrayList<>();

	private EventDispatcher2 dispatcher;
	private FileTable fileTable;
	private WatchedFileHandler fileHandler;
	private SubscriptionManager subscriptionManager;
	private ProgressPanel progressPanel;
	private MenuFactory menuFactory;
	private Object selected;
	private Object displayable;
	private Object workspace;
	private FileTreeScanner scanner;
	private final CommandRegistry registry = new CommandRegistry();
	private final List<Viewport> viewports = new CopyOnWriteArrayList<>();
	private WalkView3D currentWalk;
	private String modelName;
	private boolean povOpen;
	private boolean siteLevel;
	private boolean optionOne;
	private boolean optionTwo;
	/**
	 * The settings file's switches, limits and steps: loaded by {@link #init()}, written by {@link #flush()} and on
	 * {@link #shutdown()}.
	 */
	private SettingsManager settingsManager;

	public Application2() {
		// Set before the cursor and Application3 are made, so that getInstance() already answers
		// this object while they are built.
		instance = this;
		cursor = new Cursor3D(this);
		new Application3(this);
	}

	/** Returns the running application, or null where none runs. */
	public static Application2 getInstance() {
		return instance;
	}

	public static Application2 current() {
		return instance;
	}

	/** Gives every state among {@code items} the command {@code command}. */
	public void apply(List<Action2> items, Command command) {
		for (Action2 item : items) {
			// Items that are not states are passed over.
			if (item instanceof BaseState state) {
				state.setCommand(command);
			}
		}
	}

	public static Application2 get() {
		return instance;
	}

	public static Application2 getDefault() {
		return instance;
	}

	public static Application2 getCurrent() {
		return instance;
	}

	public static Application2 getActive() {
		return instance;
	}

	public static Application2 getApplication() {
		return instance;
	}

	public static Application2 getContext() {
		return instance;
	}

	public static Application2 getAppContext() {
		return instance;
	}

	/** Returns the running application where one runs. */
	public static Optional<Application2> findInstance() {
		return Optional.ofNullable(instance);
	}

	/** Runs the action on the running application, if one runs. */
	public static void runOnInstance(Consumer<Application2> action) {
		findInstance().ifPresent(action);
	}

	/** Returns what the running application answers, or the default where none runs. */
	public static <T> T getOrDefault(Function<Application2, T> query, T defaultValue) {
		return instance == null ? defaultValue : query.apply(instance);
	}

	public static boolean getFlag(Predicate<Application2> query, boolean defaultValue) {
		return instance == null ? defaultValue : query.test(instance);
	}

	public static Object query(Function<Application2, ?> query, Object defaultValue) {
		return instance == null ? defaultValue : query.apply(instance);
	}

	public static Object lookup(Function<Application2, ?> query, Object defaultValue) {
		return query(query, defaultValue);
	}

	public static <T> T valueOrDefault(Function<Application2, T> query, T defaultValue) {
		return getOrDefault(query, defaultValue);
	}

	public static boolean primaryFlag() {
		return primary;
	}

	public static boolean secondaryFlag() {
		return secondary;
	}

	public static boolean isVerifiedFlow() {
		return verifiedFlow;
	}

	public static boolean isAlternateFlow() {
		return alternateFlow;
	}

	/** Sets the level of the program's log. */
	public static void setLogLevel(Level level) {
		Configurator.setLevel(Log.logger.getName(), level);
		Configurator.setRootLevel(level);
	}

	/** Returns the Java runtime and the system that the program runs on. */
	public static RuntimeInfo getRuntimeInfo() {
		return RuntimeInfo.current();
	}

	/** Adds an action that is run with the running application each time its settings change. */
	public static void addSettingsListener(Consumer<Application2> listener, Messages name) {
		settingsListeners.add(listener);
		Log.logger.debug(String.valueOf(name));
	}

	/** Tells the settings listeners that the settings changed. */
	public void settingsChanged() {
		// The walk goes over a snapshot, so a listener added during it runs only from the next
		// change on.
		for (Consumer<Application2> listener : settingsListeners) {
			listener.accept(this);
		}
	}

	/** Adds an action that is run when the application closes. */
	public static void addCloseAction(Consumer<Object> action, Messages name) {
		closeActions.add(action);
		Log.logger.debug(String.valueOf(name));
	}

	/** Undoes the changes of the connection's transaction. */
	public static void rollback(Connection connection) {
		try {
			connection.rollback();
		} catch (SQLException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Runs the close actions, writes the settings file and ends the application. */
	public void shutdown() {
		// The close actions run first, while getInstance() still answers and before the settings
		// are written, so what they change is saved. init must have run, or there is no settings
		// manager.
		for (Consumer<Object> action : closeActions) {
			action.accept(this);
		}
		settingsManager.writeSettingsFile(this);
		close();
		instance = null;
	}

	/** The application as the event bus, the key dispatcher and the window registry. */
	public static Application2 getEventBus() {
		return instance;
	}

	public static Application2 getKeyDispatcher() {
		return instance;
	}

	public static Application2 windows() {
		return instance;
	}

	public static Application2 getWindowManager() {
		return instance;
	}

	public static Application2 getActiveWindow() {
		return instance;
	}

	public void registerListener(Object listener) {
		addListener(listener);
	}

	/** Tells the listeners of the event and answers whether it may go on. */
	public Object dispatch(Event event, Object data) {
		fireEvent(event, data);
		// Every event answers TRUE: nothing here vetoes one.
		return Boolean.TRUE;
	}

	public Object dispatch(ActionType action, Attributes2 data) {
		return fireAction(action, data);
	}

	/** Tells of an action of a view; no part of the application vetoes one, so it may always go on. */
	public Object fireAction(ActionType action, Object data) {
		Log.logger.debug(action + " " + data);
		return Boolean.TRUE;
	}

	/** Asks whether the action applies to {@code data}. */
	public Object query(ActionType action, Object data) {
		return fireAction(action, data);
	}

	public Object perform(ActionType action, Attributes2 data) {
		return dispatch(action, data);
	}

	public void registerDialog(Object dialog) {
		register(dialog);
	}

	public void unregisterDialog(Object dialog) {
		unregister(dialog);
	}

	public void registerWindow(Object window) {
		register(window);
	}

	public void unregisterWindow(Object window) {
		unregister(window);
	}

	public void addWindow(Object window) {
		register(window);
	}

	public void removeWindow(Object window) {
		unregister(window);
	}

	public void attach(Object window) {
		register(window);
	}

	public void detach(Object window) {
		unregister(window);
	}

	/** Hides the popup windows that are open. */
	public void closePopups() {
		for (Object window : openWindows) {
			if (window instanceof javax.swing.JPopupMenu) {
				((javax.swing.JPopupMenu) window).setVisible(false);
			}
		}
	}

	/** Returns the view that has the focus, of the open ones. */
	public FocusableView getFocusedView() {
		for (Object window : openWindows) {
			if (window instanceof FocusableView && window instanceof java.awt.Component
					&& ((java.awt.Component) window).isFocusOwner()) {
				return (FocusableView) window;
			}
		}
		return null;
	}

	/** Adds a filter that takes the keys before the rest of the application sees them. */
	public void addKeyFilter(KeyFilter filter) {
		// The focus manager gets the dispatcher with the first filter; from then on every key of
		// the program goes through dispatchKey.
		if (keyFilters.isEmpty()) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
		}
		// A filter added twice is kept once, so it sees each key once.
		if (!keyFilters.contains(filter)) {
			keyFilters.add(filter);
		}
	}

	/** Hands the key to the filters, the last added first; answers whether one took it. */
	private boolean dispatchKey(KeyEvent event) {
		// Walking from the end lets a later filter take a key before the earlier ones; answering
		// true tells the focus manager to stop handling the key.
		for (int i = keyFilters.size() - 1; i >= 0; i--) {
			KeyFilter filter = keyFilters.get(i);
			if (!filter.ignoresEvents() && filter.handleKey(event)) {
				return true;
			}
		}
		return false;
	}

	public void removeKeyFilter(KeyFilter filter) {
		keyFilters.remove(filter);
	}

	public void addFilter(KeyFilter filter) {
		addKeyFilter(filter);
	}

	public void removeFilter(KeyFilter filter) {
		removeKeyFilter(filter);
	}

	public void addDataSource(DataSource source) {
		if (!dataSources.contains(source)) {
			dataSources.add(source);
		}
	}

	public void registerSource(DataSource source) {
		addDataSource(source);
	}

	/** Tells the data sources of a change of the items of a group. */
	public void fireGroupEvent(ModelChangeEvent event) {
		for (DataSource source : dataSources) {
			source.onGroupEvent(event);
		}
	}

	public void addView(Object view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** Tells the listener of the camera changes of the views (the updates of the 3D view). */
	public void addCameraListener(BridgeListener listener) {
		addListener(listener);
	}

	/** Keeps the controller of a table, so that the application can reach it (see {@link #findFirst}). */
	public void addController(ColumnController controller) {
		register(controller);
	}

	public void setViewer(WalkView3D viewer) {
		currentWalk = viewer;
		addView(viewer);
	}

	/** Runs the action on the registered views and on those added by {@link #addView}. */
	@Override
	public void dispatchAll(Consumer<Defaults2> action, boolean repaint) {
		super.dispatchAll(action, repaint);
		for (Object view : views) {
			// Views that are also open windows are left to the super call, so that the action runs
			// on no view twice.
			if (view instanceof Defaults2 shown && !openWindows.contains(view)) {
				action.accept(shown);
				if (repaint) {
					shown.refresh(true);
				}
			}
		}
	}

	/** Keeps the controller of the main window's table, so that the application can reach it. */
	public void setController(TableController2 controller) {
		register(controller);
	}

	/** Keeps the scene manager of the main viewer, so that the application can reach it. */
	public void setSceneManager(SceneManager manager) {
		register(manager);
	}

	public void addMapView(Map2DPanel view) {
		addView(view);
	}

	/** Returns the map view that the application shows, or null. */
	public Map2DPanel getMapPanel() {
		for (Object view : views) {
			if (view instanceof Map2DPanel) {
				return (Map2DPanel) view;
			}
		}
		return null;
	}

	public WalkView3D getCurrentWalk() {
		return currentWalk;
	}

	public WalkView3D getWalkView() {
		return currentWalk;
	}

	public boolean supportsWalkView() {
		return currentWalk != null;
	}

	/** Returns the views of the type that the application shows: the point of view panels, or the others. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getViews(Object type) {
		List<T> found = new ArrayList<>();
		for (Object view : views) {
			// POV picks the point of view panels; any other type picks every other view. The
			// unchecked cast leaves it to the caller to ask for a matching T.
			if ((type == ViewType.POV) == (view instanceof PovPanel)) {
				found.add((T) view);
			}
		}
		return found;
	}

	/** Sets the most points, in millions (at least one), that the 3D views draw; {@code notify} tells their observers. */
	public void setPointBudget(double millions, boolean notify) {
		// E.g. 2.5 gives 2,500,000 points, and 0.2 gives the least, 1,000,000; a NaN passes
		// Math.max and casts to 0.
		long maxPoints = (long) (Math.max(1.0, millions) * 1_000_000L);
		for (Object view : views) {
			if (view instanceof RenderView) {
				((RenderView) view).getCounter().setMaxPoints(maxPoints, notify);
			}
		}
	}

	/** Selects the elements and shows them in the view of the key. */
	public void focusElements(List<? extends Object> elements, String viewKey) {
		select(elements);
		Log.logger.debug(viewKey);
		refreshViewport();
	}

	/** Places the elements in the walk view and shows them there. */
	public void attachElements(WalkView3D view, List<? extends Object> elements) {
		for (Object element : elements) {
			add(element);
		}
		currentWalk = view;
		refreshViewport();
	}

	public void addPaintable(Paintable paintable) {
		paintables.add(paintable);
	}

	/** Repaints the views. */
	public void repaintViews() {
		for (Object view : views) {
			if (view instanceof java.awt.Component) {
				((java.awt.Component) view).repaint();
			}
		}
	}

	public void refreshViewport() {
		fireEvent(Event.UPDATE_3DVIEW, null);
		repaintViews();
	}

	public void refresh() {
		refreshViewport();
	}

	public void refresh(Object source) {
		refreshViewport();
	}

	public Attributes2 getAttributes() {
		return settings;
	}

	public Cursor3D getCursor() {
		return cursor;
	}

	public Cursor3D getCursor3D() {
		return cursor;
	}

	/** Whether a measurement runs: a view has set the source of the measuring cursor. */
	public boolean isMeasuring() {
		return cursor.getCursorSource() != null;
	}

	/** Whether the measuring cursor tracks the view that has the focus: that view is the cursor's source. */
	public boolean isTracking() {
		// The cast to Object makes this an identity comparison of the two objects, whatever their
		// declared types.
		return isMeasuring() && getFocusedView() == (Object) cursor.getCursorSource();
	}

	/** Centres the map on the point of view of the target, at the map's zoom (the flags are not used); answers whether it did. */
	public boolean focus(CommandTarget target, boolean zoom, boolean select) {
		Map2DPanel map = getMapPanel();
		if (map == null || target == null || target.getPointer() == null) {
			return false;
		}
		return map.centerOn(target.getPointer().getPosition(), target.getReader(), -1.0);
	}

	/** Returns the panel of the site pages that is open, or null. */
	public HtmlPagePanel getSitePanel() {
		return findFirst(HtmlPagePanel.class);
	}

	public boolean isSiteLevel() {
		return siteLevel;
	}

	public void setSiteLevel(boolean siteLevel, boolean notify) {
		this.siteLevel = siteLevel;
		if (notify) {
			refreshViewport();
		}
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName, boolean notify) {
		this.modelName = modelName;
		// Without a main window only the name is kept.
		if (notify && getFrame() != null) {
			getFrame().setTitle(modelName);
		}
	}

	public boolean isPovOpen() {
		return povOpen;
	}

	public void setPovOpen(boolean povOpen, boolean notify) {
		this.povOpen = povOpen;
		if (notify) {
			fireEvent(povOpen ? Event.SHOW_POV_WINDOW : Event.CLOSE_POV_WINDOW, null);
		}
	}

	/** Whether something is selected in the views. */
	public boolean isSelectionActive() {
		return selected != null;
	}

	/** Whether the application is busy and takes no edits. */
	public boolean isBlocked() {
		return isBusy();
	}

	@Override
	public void setBusy(boolean busy) {
		super.setBusy(busy);
		// The notifier runs after the state changed, so its listeners read the new one.
		changeNotifier.fire();
	}

	public void setOptionOne(boolean optionOne) {
		this.optionOne = optionOne;
		settingsChanged();
	}

	public void setOptionTwo(boolean optionTwo) {
		this.optionTwo = optionTwo;
		settingsChanged();
	}

	public void setScrollStep(double scrollStep, boolean notify) {
		// The getters below read under the same names; a name changed on one side leaves the other
		// on its default.
		settings.put("scrollStep", Double.valueOf(scrollStep));
		if (notify) {
			settingsChanged();
		}
	}

	public void setZoomStep(double zoomStep, boolean notify) {
		settings.put("zoomStep", Double.valueOf(zoomStep));
		if (notify) {
			settingsChanged();
		}
	}

	public void setPanSpeed(double panSpeed, boolean notify) {
		settings.put("panSpeed", Double.valueOf(panSpeed));
		if (notify) {
			settingsChanged();
		}
	}

	public void setTiltSpeed(double tiltSpeed, boolean notify) {
		settings.put("tiltSpeed", Double.valueOf(tiltSpeed));
		if (notify) {
			settingsChanged();
		}
	}

	/** The steps and speeds of the views, under the names that their setters keep them by. */
	public double getScrollStep() {
		// Defaults while the settings hold nothing: 10 for the scroll and zoom steps, 0.1 for the
		// pan and tilt speeds, 1 for the point size.
		return settings.getDouble("scrollStep", 10.0);
	}

	public double getZoomStep() {
		return settings.getDouble("zoomStep", 10.0);
	}

	public double getPanSpeed() {
		return settings.getDouble("panSpeed", 0.1);
	}

	public double getTiltSpeed() {
		return settings.getDouble("tiltSpeed", 0.1);
	}

	public float getPointSize() {
		return settings.getFloat("pointSize", 1f);
	}

	public File getDefaultDirectory() {
		return new File(System.getProperty("user.home"));
	}

	public String getDefaultLocale() {
		return java.util.Locale.getDefault().toString();
	}

	public String getProductName() {
		return BuildInfo.getProductName();
	}

	public String getProductVersion() {
		return BuildInfo.getVersionInfo();
	}

	/** Returns the dispatcher of the application's messages and progress. */
	public EventDispatcher2 getDispatcher() {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher2();
		}
		return dispatcher;
	}

	public EventDispatcher2 getEventDispatcher() {
		return getDispatcher();
	}

	public EventDispatcher2 getDialogs() {
		return getDispatcher();
	}

	/** Posts the attributes to the listeners of the application, as an update of the 3D view. */
	public void post(Attributes2 attributes) {
		fireEvent(Event.UPDATE_3DVIEW, attributes);
	}

	/** Shows the text of a report in a window of its own. */
	public void showReport(Messages title, Messages description, String text) {
		new TextViewerDialog(getFrame(), title.toString(), description.toString(), text).setVisible(true);
	}

	/** The application as the user interface that shows reports. */
	public static Application2 getUi() {
		return instance;
	}

	public void show(Messages title, Messages description, String text) {
		showReport(title, description, text);
	}

	/** Shows a message in the status line of the main window. */
	public void showStatus(Messages message, int progress, Messages kind) {
		if (getFrame() != null) {
			getFrame().setTitle(kind == null ? message.toString() : kind + " " + message);
		}
		Log.logger.info(message.toString());
	}

	/** Returns the table of the files that the application watches, made on first use. */
	public FileTable getFileTable() {
		if (fileTable == null) {
			fileTable = new FileTable(this, Input.getInstance());
		}
		return fileTable;
	}

	public FileTable getTable() {
		return getFileTable();
	}

	/** Returns the watcher of the folder that the files come to, started on first use; null where it can't start. */
	public WatchedFileHandler getFileHandler() {
		if (fileHandler == null) {
			try {
				// On failure the field stays null, and the next call tries again.
				fileHandler = new WatchedFileHandler(this);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return fileHandler;
	}

	public SubscriptionManager getSubscriptionManager() {
		if (subscriptionManager == null) {
			subscriptionManager = new SubscriptionManager(getFileTable());
		}
		return subscriptionManager;
	}

	/** Returns the panel that shows the progress of the application's tasks. */
	public ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new ProgressPanel();
		}
		return progressPanel;
	}

	/** Hands the dropped or chosen files to the watcher of the files, as if they had just come. */
	public void importFiles(List<File> files) {
		WatchedFileHandler handler = getFileHandler();
		// Without a watcher the files are dropped; the reason is only in the log.
		if (handler == null) {
			return;
		}
		for (File file : files) {
			// Each file is handed on as a new entry of the watched folder.
			handler.handleFileEvent(file, java.nio.file.StandardWatchEventKinds.ENTRY_CREATE);
		}
	}

	/** Writes what the application keeps in memory: the settings and the state of the watched files. */
	public void flush() {
		settingsManager.writeSettingsFile(this);
		// The table is written in the background; flush returns before it is done.
		getFileTable().updateAllAsync();
	}

	public List<Booking> getBookings() {
		return bookings;
	}

	public Booking findBooking(String id) {
		for (Booking booking : bookings) {
			// A null id matches no booking.
			if (booking.getId().equals(id)) {
				return booking;
			}
		}
		return null;
	}

	/** Removes the element from the views of the application. */
	public void remove(Object element) {
		views.remove(element);
		elements.remove(element);
		paintables.remove(element);
		refreshViewport();
	}

	public Attributes2 getDisplayOptions() {
		return settings;
	}

	public Attributes2 getTableSettings() {
		return settings;
	}

	/** Returns the names of the columns of the tables, as the settings give them. */
	public String[] getColumnNames() {
		Object names = settings.get("columnNames");
		// Any other value, or none, gives an empty array, never null.
		return names instanceof String[] ? (String[]) names : new String[0];
	}

	/** Returns the factory of the context menus, made on first use where the application has a user interface. */
	public MenuFactory getMenuFactory() {
		// While there is no addon manager the factory stays null; it is made at the first call
		// after one exists.
		if (menuFactory == null && getAddonManager() != null) {
			menuFactory = new MenuFactory(getAddonManager());
		}
		return menuFactory;
	}

	/** Returns the manipulator of the elements that is registered, or null. */
	public Manipulator getManipulator() {
		return findFirst(Manipulator.class);
	}

	/** Returns the registered filter of the points that the views pick, or null for none. */
	public Allocator getPointFilter() {
		return findFirst(Allocator.class);
	}

	/** Returns the component whose view mode the commands take where none is given. */
	public java.awt.Component getDefaultComponent() {
		// The cast through Object compiles whatever WalkView3D is declared as; it fails at run
		// time where the view is no Component.
		return currentWalk != null ? (java.awt.Component) (Object) currentWalk : getFrame();
	}

	/** Shows or hides the view of the mode. */
	public void setViewMode(boolean shown, ViewMode mode) {
		settings.put(mode, Boolean.valueOf(shown));
		refreshViewport();
	}

	/** Tells the search panels' host that the search was cancelled: the views show all again. */
	public void searchCancelled() {
		refreshViewport();
	}

	/** Whether the licence of the running project covers this product: then the application is privileged. */
	public boolean isPrivileged() {
		return !isRestricted();
	}

	/** Whether the licence of the running project does not cover this product. */
	public boolean isRestricted() {
		LicenseManager3 licence = AppSettings.getCurrent().getLicenseManager();
		// A project without a licence manager counts as restricted.
		return licence == null || !licence.isProductValid();
	}

	public boolean isUhdReady() {
		// UHD needs both the command line switch and the enabled feature.
		return uhdEnabled && Feature.UHDMode.isEnabled();
	}

	public boolean isUhdAllowed() {
		return uhdEnabled;
	}

	public boolean isPreviewHighQuality() {
		return settings.getBoolean("previewHighQuality", false);
	}

	public boolean getExpertMode() {
		return settings.getBoolean("expertMode", false);
	}

	public boolean isSettingEnabled() {
		return optionOne;
	}

	public boolean isEditingEnabled() {
		return !isBusy();
	}

	public boolean isCloudExportEnabled() {
		return optionTwo;
	}

	/** Readies the application before the launcher runs it: loads the settings file, whose values its settings take. */
	public void init() {
		Log.logger.debug(getProductName() + " " + getProductVersion());
		settingsManager = new SettingsManager(this);
		settingsManager.loadSettings(this);
		// Values of the settings file overwrite the settings of the same names; loading must come
		// before this copy.
		settings.putAll(settingsManager.getSettings());
	}

	/** Returns the name of the user, who owns the elements that are made. */
	public String getOwner() {
		return System.getProperty("user.name");
	}

	public String getDefaultOwner() {
		return getOwner();
	}

	/** The application as the panel of the labels that the views show. */
	public static Application2 getLabelPanel() {
		return instance;
	}

	public void addLabel(Object label) {
		labels.add(label);
		repaintViews();
	}

	public void removeLabel(Object label) {
		labels.remove(label);
		repaintViews();
	}

	/** Returns the label that was shown last. */
	public Object getActiveLabel() {
		// The last label added is the active one; removing it makes the one before it active.
		return labels.isEmpty() ? null : labels.get(labels.size() - 1);
	}

	/** Adds an element to the scene of the application, as the last made one. */
	public void add(Object element) {
		elements.add(element);
		refreshViewport();
	}

	public void addItem(Object element) {
		add(element);
	}

	public void addState(BaseState state) {
		states.add(state);
		refreshViewport();
	}

	/** Attaches the node to the scene at the point; the node stays in the scene. */
	public void attach(Object node, Object point) {
		add(node);
		Log.logger.debug(node + " @ " + point);
	}

	/** Adds the state to the scene unless it is there already; answers whether it was added. */
	public boolean attachState(BaseState state, boolean replace, boolean notify) {
		// With replace, a state already there moves to the end; remove then add keeps a single
		// copy.
		if (states.contains(state) && !replace) {
			return false;
		}
		states.remove(state);
		states.add(state);
		if (notify) {
			refreshViewport();
		}
		return true;
	}

	/** Tells the listeners that the element is concerned by the event. */
	public void notifyEvent(Event event, Object element) {
		fireEvent(event, element);
	}

	/** Selects the element in the views. */
	public void select(Object element) {
		// The selection is stored before the event, so listeners that ask isSelectionActive see
		// the new one.
		selected = element;
		fireEvent(Event.PROPAGATE_ITEM_SELECTION_CHANGE, element);
	}

	/** Shows the element in the view, or in the current walk view where none is given. */
	public void openElement(Object element, WalkView3D view, Object options) {
		if (view != null) {
			currentWalk = view;
		}
		select(element);
		refreshViewport();
	}

	/** Shows the element in {@code target} where it is a walk view, else in the current one. */
	public void openIn(Element3 element, Object target, Object options) {
		openElement(element, target instanceof WalkView3D view ? view : null, options);
	}

	/** Shows the element: in {@code at} where it is a walk view; turned to {@code at} where it is a point. */
	public void openElement(Object element, Object at, boolean isolated, Object mode) {
		openElement(element, at instanceof WalkView3D view ? view : null, mode);
		// A point turns the current walk view towards it; without a walk view it is ignored.
		if (at instanceof geometry.Point32 point && currentWalk != null) {
			currentWalk.getCanvas().lookAt(point, null);
		}
	}

	public void open(Object element, WalkView3D view, boolean isolated, boolean mode) {
		openElement(element, view, mode);
	}

	public void open(Object element) {
		openElement(element, null, null);
	}

	public void openInWalkView(Object element, WalkView3D view, Object options) {
		openElement(element, view, options);
	}

	/** Places the element where the walk view looks and shows it there. */
	public void placeElement(Object element, WalkView3D view, Object options) {
		add(element);
		openElement(element, view, options);
	}

	/** The application as the source of the icons of its panels. */
	public Application2 getResources() {
		return this;
	}

	/** Returns the icon that the settings name under the key, or the icon of the given name. */
	public Icon getIcon(Object key, String name) {
		Object path = settings.get(key);
		return IconLoader.loadIconForName(path != null ? path.toString() : name, 16);
	}

	/** The application as the navigator of the selection. */
	public Application2 getNavigator() {
		return this;
	}

	public void clearSelection() {
		select(null);
	}

	/** Returns the view that the application shows first. */
	public WalkView3D getMainView() {
		return currentWalk;
	}

	public WalkView3D getView() {
		return currentWalk;
	}

	/** The layer that shows the image of the main view: what the screen shows of it, none while it is not shown. */
	public ViewSource getViewSource() {
		// The supplier runs each time the layer asks, so it captures whichever view is current
		// then.
		return new ViewSource(getProductName(), () -> {
			WalkView3D view = getView();
			// getLocationOnScreen needs a showing component, and a screen capture needs a width
			// and height above zero; both are checked first.
			if (view == null || !view.isShowing() || view.getWidth() <= 0 || view.getHeight() <= 0) {
				return null;
			}
			try {
				// The platform or the security settings can refuse a Robot; then the layer shows
				// nothing.
				return new java.awt.Robot().createScreenCapture(
						new java.awt.Rectangle(view.getLocationOnScreen(), view.getSize()));
			} catch (java.awt.AWTException | SecurityException e) {
				Log.logger.warn(Log.describe(e));
				return null;
			}
		});
	}

	/** Returns the registry of the running commands. */
	public CommandRegistry getRegistry() {
		return registry;
	}

	/** Returns the scanner of the folder that the application shows, made on first use. */
	public FileTreeScanner getScanner() {
		if (scanner == null) {
			scanner = new FileTreeScanner(this);
		}
		return scanner;
	}

	/** The scanner keeps the listeners of the file tree. */
	public FileTreeScanner getListenerRegistry() {
		return getScanner();
	}

	/** Shows the folder: the scanner reads it again. */
	public void setPath(Path path) {
		getScanner().scanDirectory(path);
	}

	/** Returns what tells the listeners that the application was blocked or freed. */
	public ChangeNotifier getChangeNotifier() {
		return changeNotifier;
	}

	/** Runs its listeners each time what it watches changes. */
	public static class ChangeNotifier {
		private final List<Runnable> runnables = new CopyOnWriteArrayList<>();

		public void addListener(Runnable listener) {
			runnables.add(listener);
		}

		public void removeListener(Runnable listener) {
			runnables.remove(listener);
		}

		public void fire() {
			// Listeners run from a snapshot, so one removed during fire still runs this time.
			for (Runnable runnable : runnables) {
				runnable.run();
			}
		}
	}

	/** Tells the listeners that the view changed its camera. */
	public void fireLocatorChanged(PovPanel panel, Camera oldLocator, Camera newLocator) {
		fireEvent(Event.UPDATE_3DVIEW, newLocator);
	}

	/** Notes the request of the file as answered: its entry is brought up to date. */
	public void markAnswered(FileAttempt attempt) {
		getFileTable().updateEntryAsync(attempt, AttemptStatus.UP_TO_DATE);
	}

	/** Shows the settings of the displayable in the views. */
	public void setDisplayable(Object displayable) {
		this.displayable = displayable;
		refreshViewport();
	}

	/**
	 * Asks, once the licence is valid, for the project to open; null where the user aborts. A project given on the
	 * command line is opened without asking, and the catalog knows it as the project dialog has it.
	 */
	public ProjectReader chooseProject(Map<String, String> params, AppSettings project, Catalog catalog) {
		String path = params.get(AppLauncher2.PATH_KEY);
		if (path == null) {
			// No path on the command line: the user chooses in the dialog.
			return selectPath(project, catalog, null);
		}
		ApplicationSettings chosen = ApplicationSettings.forPath(Paths.get(path), true);
		// The catalog gets an entry for a path from the command line, as for one chosen in the
		// dialog.
		catalog.getOrCreateEntry(project, chosen);
		return chosen;
	}

	/** Lets the user choose the project in the project dialog, its cache read; null where the user cancels. */
	protected ApplicationSettings selectPath(AppSettings config, Catalog catalog, ApplicationSettings session) {
		if (session != null) {
			// A given session skips the dialog; chooseProject passes null, so there the dialog
			// always shows.
			return session;
		}
		ProjectChooserDialog dialog = new ProjectChooserDialog(config, catalog, session);
		ApplicationSettings chosen = dialog.confirmed ? dialog.getProject() : null;
		// Only a chosen project has its cache made ready; a cancel returns null.
		if (chosen != null) {
			chosen.ensureCache();
		}
		return chosen;
	}

	/** Runs the application on the chosen project: the main window opens with it, and the launcher returns. */
	public ExitCode runApplication(AppSettings project, ProjectReader reader, Map<String, String> params) {
		setTarget(reader);
		viewports.add(reader);
		// The cast needs the application to be an AddonManager; otherwise it throws here.
		MainWindow2 window = new MainWindow2((AddonManager) this, getSettings());
		window.addWindowListener(new WindowCloseListener2(this));
		window.loadConfig(reader);
		window.setVisible(true);
		return ExitCode.SUCCESS;
	}

	/** Returns the root folder of the running application's workspace, as the key of what it keeps there. */
	public static String getPath() {
		// Without a running application the workspace path comes straight from the current
		// settings, where getRootPath reads it too.
		return instance == null ? AppSettings.getCurrent().getWorkspacePath().toString() : instance.getRootPath();
	}

	public String getRootPath() {
		return AppSettings.getCurrent().getWorkspacePath().toString();
	}

	/** Returns the viewports of the projects that the application runs. */
	public List<Viewport> getViewports() {
		return viewports;
	}

	/** Whether the user may edit what the application shows. */
	public boolean isEditable() {
		return !isBusy() && !isRestricted();
	}

	/** Imports the files of the folder, as if they had been dropped. */
	public void importFolder(File folder) {
		// Only plain files are taken, not subfolders; listFiles answers null where the folder is
		// no directory or can't be read.
		File[] files = folder.listFiles(File::isFile);
		if (files != null) {
			importFiles(java.util.Arrays.asList(files));
		}
	}

	public void registerWorkspace(Object workspace) {
		this.workspace = workspace;
	}

	/** Shows the message to the user, with its details. */
	public void report(Messages message, Messages details, Severity severity, Icon icon) {
		// Any severity but ERROR and QUESTION shows as an information message.
		int type = severity == Severity.ERROR ? JOptionPane.ERROR_MESSAGE
				: severity == Severity.QUESTION ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		JOptionPane.showMessageDialog(getFrame(), details == null ? "" : details.toString(), message.toString(), type,
				icon);
	}

	public void showMessage(Messages message, Messages details, Severity severity, Icon icon) {
		report(message, details, severity, icon);
	}

	public void showError(Messages message, Messages details, Severity severity, Icon icon) {
		Log.logger.error(message + (details == null ? "" : ": " + details));
		report(message, details, severity, icon);
	}

	/** Asks the user the question; answers whether the user said yes. */
	public boolean promptYesNo(Messages message, Messages details, Severity severity) {
		// Closing the dialog counts as no.
		return JOptionPane.showConfirmDialog(getFrame(), details == null ? "" : details.toString(), message.toString(),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public boolean askYesNo(Messages message, Messages details, Severity severity) {
		return promptYesNo(message, details, severity);
	}

	/** Whether the application shows the alternate (dark) theme. */
	public boolean isAlternateTheme() {
		// Where a theme is set, any theme but the first name of the list counts as alternate.
		return AppConfig2.currentTheme != null && !AppConfig2.currentTheme.equals(AppConfig2.themeNames[0]);
	}
}
