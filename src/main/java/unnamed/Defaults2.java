package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;

import geometry.Point32;
import geometry.Vector3;

/**
 * A panel that shows a project in one way (its {@link ViewMode}): the 3D view, the view from a camera position, the
 * map or the model view. It draws on its canvas ({@link Appearance2}), shows the camera it is set to, picks on its
 * own thread and belongs to the scene manager that it is attached to. The context menus of the views are shown one
 * at a time.
 */
public class Defaults2 extends Defaults implements ComponentListener, MouseListener {

	private static final long serialVersionUID = 1L;

	/** Whether the views are shown at all. */
	public static boolean ENABLED = true;
	/** Whether the views log what they pick and draw. */
	public static boolean debug = false;
	/** Whether the views log each step of a handle. */
	public static boolean verbose = false;

	private static final double FIELD_OF_VIEW = Math.PI / 4;

	private static ContextMenu currentMenu;

	private final AppContext context;
	private final ViewMode mode;
	/** The canvas the view draws on ({@link #getCanvas()}), made on first use. */
	protected Appearance2 viewer;
	/** Whether the view draws itself again at each change. */
	protected boolean autoUpdate = true;
	private boolean fitOnLoad;
	private ZoomMode zoomMode;
	private String nameKey;
	private String titleKey;
	private Camera camera;
	private SceneManager scene;
	protected RenderMode renderMode = RenderMode.AUTOMATIC;
	private boolean active;
	private boolean needsUpdate;
	private boolean picking;
	private ZoomPanel zoomPanel;
	private boolean showNavigator = true;
	private boolean editable = true;
	private boolean hoverEnabled = true;
	private boolean ignoreInput;
	private int scale = 100;
	private final List<Viewport> groups = new ArrayList<>();
	/**
	 * A copy-on-write list lets a listener detach itself while an event is delivered, without a
	 * ConcurrentModificationException.
	 */
	private final List<ContextListener> listeners = new CopyOnWriteArrayList<>();
	private ExecutorService executor;
	private final Controls controls = new Controls();
	/** Whether the view shows the 3D measuring cursor of the application. */
	protected boolean cursorEnabled = true;

	/**
	 * @param shortcut whether the view is opened from a shortcut (a short-lived one)
	 * @param existing whether the view shows a project that is open already (else it waits for one)
	 */
	public Defaults2(AppContext context, boolean shortcut, boolean existing, ViewMode mode) {
		super();
		this.context = context;
		this.mode = mode;
		// A view that waits for a project starts out needing an update.
		this.needsUpdate = !existing;
		setLayout(new BorderLayout());
		addComponentListener(this);
		addMouseListener(this);
	}

	// ---- menus

	public static ContextMenu getCurrentMenu() {
		return currentMenu;
	}

	public static boolean isMenuShowing() {
		return currentMenu != null && currentMenu.isVisible();
	}

	/** Shows the menu at x, y of the component, in place of the one shown before. */
	public static void showMenu(ContextMenu menu, Component component, int x, int y) {
		// Only one context menu shows across all views, because currentMenu is static. Showing the
		// menu that is already current doesn't hide it first.
		if (currentMenu != null && currentMenu != menu) {
			currentMenu.setVisible(false);
		}
		currentMenu = menu;
		menu.show(component, x, y);
	}

	/** Moves the menu shown to (x, y) on the screen; a point off the screen closes it. */
	public static void pointAt(float x, float y) {
		if (!isMenuShowing()) {
			return;
		}
		java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// The screen edge is outside: x equal to the screen width closes the menu. A closed menu
		// stays current, but isMenuShowing is then false.
		if (x < 0 || y < 0 || x >= screen.width || y >= screen.height) {
			currentMenu.setVisible(false);
		} else {
			// The float position is rounded, so 10.5 becomes 11.
			currentMenu.setLocation(Math.round(x), Math.round(y));
		}
	}

	/** Shows the entries of the group as a context menu at x, y of the component. */
	public static void popup(ItemGroup group, Component component, int x, int y) {
		// The menu starts empty and gets its entries from the group. An empty group shows nothing
		// and leaves any menu already shown in place.
		ContextMenu menu = new ContextMenu(new ArrayList<>());
		menu.setSource(group);
		if (!menu.isEmpty()) {
			showMenu(menu, component, x, y);
		}
	}

	/** Lays the menu out again after its entries changed. */
	public static void refreshMenu(ContextMenu menu) {
		menu.pack();
		menu.revalidate();
		menu.repaint();
	}

	/** @return the way of showing sites that the text names; the default one for an unknown text */
	public static SiteDisplayMode parseDisplayMode(String text) {
		for (SiteDisplayMode displayMode : SiteDisplayMode.values()) {
			// The match ignores case and surrounding blanks. Null and any name no mode has give
			// DEFAULT.
			if (displayMode.name().equalsIgnoreCase(text != null ? text.trim() : "")) {
				return displayMode;
			}
		}
		return SiteDisplayMode.DEFAULT;
	}

	// ---- what the view is

	public AppContext getContext() {
		return context;
	}

	public ViewMode getViewMode() {
		return mode;
	}

	public ViewMode getMode() {
		return mode;
	}

	@Override
	public boolean isView3D() {
		return mode == ViewMode.VIEW3D;
	}

	/** @return a text that names the view: the message of its name key, else its mode; and the camera it shows */
	public String getDescriptor() {
		// With a camera, its name follows the view name after one space; without one nothing is
		// added.
		return (nameKey != null ? Messages.get(nameKey) : mode.toString()) + (camera != null ? " " + camera.getName() : "");
	}

	/** Sets the key of the message that names the view. */
	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	/** Sets the key of the message that is the view's title. */
	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public RenderMode getRenderMode() {
		return renderMode;
	}

	// ---- the canvas

	/** @return the canvas the view draws on; it is made on first use */
	public synchronized Appearance2 getCanvas() {
		// This is synchronized so that two threads can't make two canvases. The canvas is added to
		// the center once.
		if (viewer == null) {
			viewer = new Appearance2(SimpleUniverse.getPreferredConfiguration(), this);
			add(viewer, BorderLayout.CENTER);
		}
		return viewer;
	}

	/** @return the application, which runs the actions of the view */
	public Application2 getActionManager() {
		return Application2.getInstance();
	}

	public Appearance2 getAppearance() {
		return getCanvas();
	}

	public Appearance2 getComponent() {
		return getCanvas();
	}

	public Appearance2 getMapComponent() {
		return getCanvas();
	}

	public boolean isReady() {
		return isSceneReady();
	}

	public boolean isSceneReady() {
		return viewer != null && viewer.isReady();
	}

	@Override
	protected void updateView(Transform3D eyeTransform, double zoom, ProjectionType projection) {
		// Before the canvas exists, or while it has no View, nothing is drawn. The eye state is
		// kept and applied at the next call.
		View view = viewer != null ? viewer.getView() : null;
		if (view == null) {
			return;
		}
		view.setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
		// The field of view narrows as the zoom grows: at zoom 1.25, π/4 becomes π/5 (36°). The
		// screen scale gets the zoom too, for the parallel projection.
		view.setFieldOfView(FIELD_OF_VIEW / zoom);
		view.setScreenScale(zoom);
		Node platform = view.getViewPlatform();
		// The eye transform goes on the TransformGroup above the view platform; a platform with
		// any other parent is not moved.
		if (platform != null && platform.getParent() instanceof TransformGroup) {
			((TransformGroup) platform.getParent()).setTransform(eyeTransform);
		}
		viewer.repaint();
	}

	// ---- the camera shown

	public Camera getCamera() {
		return camera;
	}

	/** The camera that the view points from, or null. */
	public Camera getPointer() {
		return getCamera();
	}

	public Camera getActiveCamera() {
		return camera;
	}

	@Override
	public Camera getDocument() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		setNeedsUpdate(true);
	}

	// ---- state

	/** @return the name of the view among the panels: its kind and its number */
	public String getPanelId() {
		// The mode and the identity hash in hex are joined by a dash, as in VIEW3D-1b6d3586.
		return mode + "-" + Integer.toHexString(System.identityHashCode(this));
	}

	public boolean isHidden() {
		return !isShowing();
	}

	/** Shows the wait cursor on the view while it works. */
	public void setWaiting(boolean waiting) {
		setCursor(java.awt.Cursor.getPredefinedCursor(waiting ? java.awt.Cursor.WAIT_CURSOR
				: java.awt.Cursor.DEFAULT_CURSOR));
	}

	/** Makes the view ignore the mouse (while it is busy or shows a fixed scene). */
	public void setIgnoreInput(boolean ignore) {
		ignoreInput = ignore;
	}

	public void setShowToolTips(boolean show) {
		if (show) {
			javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
		} else {
			javax.swing.ToolTipManager.sharedInstance().unregisterComponent(this);
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Activating draws the view again; deactivating doesn't.
		if (active) {
			refresh(false);
		}
	}

	public void setScale(int scale) {
		this.scale = scale;
		setNeedsUpdate(true);
	}

	/** Zooms the view to {@code horizontal} per cent; the canvas keeps one scale for both directions. */
	public void setZoom(int horizontal, int vertical) {
		// The scale is kept in per cent and vertical is not used; 150 means a factor of 1.5.
		setScale(horizontal);
		View view = getCanvas().getView();
		// getCanvas makes the canvas when there is none yet. Only the CHANGE_SCREEN_SCALE mode
		// with a View uses the screen scale; any other mode, null included, zooms the canvas.
		if (zoomMode == ZoomMode.CHANGE_SCREEN_SCALE && view != null) {
			view.setScreenScale(horizontal / 100.0);
		} else {
			getCanvas().setZoom(horizontal / 100.0);
		}
	}

	/** Sets how the view zooms: by default the canvas zooms its field of view. */
	public void setZoomMode(ZoomMode zoomMode) {
		this.zoomMode = zoomMode;
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
		// Only a needed update repaints, and only with autoUpdate set; clearing the flag never
		// repaints.
		if (needsUpdate && autoUpdate) {
			repaint();
		}
	}

	public void setUpToDate(boolean upToDate) {
		setNeedsUpdate(!upToDate);
	}

	public void setPicking(boolean picking) {
		this.picking = picking;
	}

	/** Marks the view as the one that the last pick was made in, and draws it again. */
	public void markPicked() {
		setPicking(true);
		setNeedsUpdate(true);
	}

	/** @return the small map that the view shows in its corner, or null where it has none */
	public ZoomPanel getZoomPanel() {
		return zoomPanel;
	}

	/** Shows or hides the small map (the navigator) of the view. */
	public void setShowNavigator(boolean show) {
		showNavigator = show;
		// Before the zoom panel exists, only the flag is stored.
		if (zoomPanel != null) {
			zoomPanel.setVisible(show);
		}
	}

	/** Lets the user pick (select) elements in the canvas, or not. */
	public void setSelectable(boolean selectable) {
		getCanvas().setPicking(selectable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setHoverEnabled(boolean hoverEnabled) {
		this.hoverEnabled = hoverEnabled;
	}

	/** Draws the view again; at once when {@code now} is set, else when it next can. */
	public void refresh(boolean now) {
		// Clearing the flag first means update() without REFRESH skips this view until the next
		// change marks it again.
		needsUpdate = false;
		if (viewer != null) {
			viewer.repaint();
		}
		if (now) {
			// paintImmediately must run on the event thread; refreshAsync goes through invokeLater
			// for that.
			paintImmediately(getBounds());
		} else {
			repaint();
		}
	}

	public void refresh() {
		refresh(false);
	}

	public void refreshAll() {
		refresh(false);
		for (ContextListener listener : listeners) {
			// Each listener gets a null event here, so onEvent must accept null.
			listener.onEvent(null);
		}
	}

	public void update(UpdateMode updateMode) {
		if (updateMode == UpdateMode.REFRESH || needsUpdate) {
			refresh(false);
		}
	}

	public void addListener(ContextListener listener) {
		listeners.add(listener);
	}

	public void attach(ContextListener listener) {
		addListener(listener);
	}

	public void detach(ContextListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener of the view of the event. */
	public void fireEvent(EventType type) {
		for (ContextListener listener : listeners) {
			// Each listener gets its own EventContext.
			listener.onEvent(new EventContext(this, type));
		}
	}

	/** @return the thread the view picks on */
	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
			// One thread runs the picks in the order they were given. Its daemon flag keeps it
			// from holding the JVM open at exit.
			executor = Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, "pick " + mode);
				thread.setDaemon(true);
				return thread;
			});
		}
		return executor;
	}

	// ---- the scene

	public void attach(SceneManager manager) {
		this.scene = manager;
	}

	/** @return the scene manager that the view is attached to, or null */
	public SceneManager getSceneManager() {
		return scene;
	}

	public void detach(SceneManager manager) {
		// Only the manager attached now is dropped, so detaching an earlier one keeps the current
		// one.
		if (this.scene == manager) {
			this.scene = null;
		}
	}

	/** @return whether the view is {@code root}, or belongs to the scene whose root view it is */
	public boolean isChildOf(Defaults2 root) {
		// && binds tighter than ||, so the view is a child either when it is the root or when its
		// scene's root node is the root.
		return root == this || scene != null && scene.getRootNode() == root;
	}

	/** @return the group that shows {@code child} in this view under the root view: the child itself */
	public BranchGroup buildGroup(Defaults2 root, BranchGroup child) {
		return child;
	}

	/** Shows the groups of the viewpoints given; draws them again when asked. */
	public void updateGroups(List<Viewport> groups, boolean redraw) {
		// The given list is copied. Passing this view's own list would empty it before the copy.
		this.groups.clear();
		this.groups.addAll(groups);
		if (redraw) {
			refresh(false);
		}
	}

	// ---- hooks of the views; each view changes those it needs

	/** @return the name of the kind of view */
	public String getTypeName() {
		return mode.name();
	}

	public String getTitle() {
		return titleKey != null ? Messages.get(titleKey) : getDescriptor();
	}

	/** @return whether the view can be shown now */
	public boolean canDisplay() {
		return ENABLED;
	}

	/** @return whether the view takes what another view sends it (a selection, a camera) */
	public boolean canAccept(Defaults2 source) {
		// A view never takes from itself, or from null.
		return source != null && source != this;
	}

	/** @return the group that shows in this view what {@code source} shows in {@code original} */
	public BranchGroup getLinkedGroup(Defaults2 source, BranchGroup original) {
		return original;
	}

	/** @return the group that shows this view in another one (its overlay) */
	public BranchGroup createOverlay(Displayable other, BranchGroup group) {
		return group;
	}

	/** @return whether this view is shown in the other one */
	public boolean isShownIn(Displayable other) {
		return false;
	}

	public boolean isHighlighted() {
		return false;
	}

	public boolean supportsFeature(String featureKey) {
		return false;
	}

	public boolean isSetting(String setting) {
		return false;
	}

	/** @return whether the view paints in that stage of painting */
	protected boolean isAllowed(PaintTarget target) {
		return ENABLED && isVisible();
	}

	/** Paints the view's own part in that stage; @return whether it painted */
	protected boolean onPaint(PaintTarget target) {
		return false;
	}

	public Vector3 getUpVector() {
		return new Vector3(0, 1, 0);
	}

	/** @return the modes of the view's tool bar */
	protected List<MapMode> getToolbarItems() {
		return new ArrayList<>();
	}

	protected List<MapMode> getActions() {
		return getToolbarItems();
	}

	public DragMode getDragMode() {
		return DragMode.TRANSLATE;
	}

	protected DragMode dragModeFor(MouseRecord event) {
		return getDragMode();
	}

	/** @return the entries of the context menu at the click; a plain view has none */
	public List<MenuEntry> getContextMenu(ClickContext context) {
		return new ArrayList<>();
	}

	public List<MenuEntry2> pickObjects(ActionContext context) {
		return new ArrayList<>();
	}

	/** @return what is at x, y of the view; {@code null} where nothing is */
	public Selection pick(int x, int y, Allocator objectClasses, boolean groundOnly, boolean landmarks, int filter,
			boolean nearestPickable) {
		return null;
	}

	public PickHit pickAt(int x, int y, Allocator cache, boolean highlightOnly, boolean captureGeometry,
			int elementLimit, boolean markDirty) {
		return null;
	}

	// ---- the cameras and the project shown

	public Camera getCurrentLocator() {
		return camera;
	}

	/** @return the node selected in the view: the one selected in the application, or null */
	public NodeCommands getSelectedNode() {
		return SelectionManager.getInstance().getSelectedNode();
	}

	/** @return the view's control settings */
	public Controls getControls() {
		return controls;
	}

	/** @return whether the canvas of the view is on the screen, so that the measuring cursor shows in it */
	public boolean isCursorVisible() {
		return viewer != null && viewer.isShowing();
	}

	/** Runs the node's action once the eye has arrived. */
	protected void runAction(Action2 node) {
		if (node != null) {
			node.execute();
		}
	}

	/** Loads again what the view shows of the project (null: the current one) after the camera changed. */
	protected void reloadProject(ProjectReader reader) {
		setNeedsUpdate(true);
		refresh(false);
	}

	/** Shows the view's info overlay of the project (null: the current one). */
	protected void showInfo(ProjectReader reader) {
		getCanvas().setStatusVisible(true);
	}

	/** Hides the view's info overlay of the project (null: the current one). */
	protected void hideInfo(ProjectReader reader) {
		getCanvas().setStatusVisible(false);
	}

	/** Reads the ids of the cameras selected, saved with the view's layout (one a line), and when {@code apply} selects them. */
	protected void loadSelection(String file, boolean apply) {
		List<String> ids;
		try {
			// The file is read whole even when apply is false. A read failure is logged and
			// selects nothing.
			ids = java.nio.file.Files.readAllLines(new File(file).toPath());
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return;
		}
		if (!apply) {
			return;
		}
		for (String id : ids) {
			// Ids are trimmed, and an id with no camera is skipped.
			Camera selected = ActionDispatcher.getInstance().findCamera(id.trim());
			if (selected != null) {
				// The cast picks the select(Object) overload.
				SelectionManager.getInstance().select((Object) selected);
			}
		}
	}

	/** @return the name of the plan that the view shows: its project's */
	public String getPlanName() {
		ProjectReader project = getPanoramaData();
		// An empty text stands for a view with no camera or no project.
		return project != null ? project.getDisplayName() : "";
	}

	/** @return the name of the room that the view shows: its camera's */
	public String getRoomName() {
		Camera shown = getCurrentLocator();
		return shown != null ? shown.getDisplayName() : "";
	}

	/** @return the images of the camera shown that the view can draw, by the origin (size) they were made at */
	public java.util.Map<Origin, Anchor> getAnchors() {
		// EnumMap keeps the order of Origin. Only the origins whose anchor is in the camera's
		// layers are put; with no camera the map is empty.
		java.util.Map<Origin, Anchor> anchors = new java.util.EnumMap<>(Origin.class);
		Camera shown = getCurrentLocator();
		LayerSet layers = shown != null ? shown.getLayers() : null;
		for (Origin origin : Origin.values()) {
			Anchor anchor = Anchor.DEFAULT.withOrigin(origin);
			if (layers != null && layers.contains(anchor)) {
				anchors.put(origin, anchor);
			}
		}
		return anchors;
	}

	protected ProjectReader getPanoramaData() {
		return camera != null ? camera.getProject() : null;
	}

	/** Shows the camera of the state. */
	public void showLocator(CameraState state, Anchor view, Selector renderer, TimedPaintAnimation animation) {
		setCamera(state.getLocator());
	}

	/** Asks for the images of a level of the camera shown. */
	protected void requestLevel(Anchor level, boolean force, boolean preview) {
		// A forced level is painted at once; otherwise it is painted when the view next can.
		refresh(force);
	}

	/** Moves the eye to the destination. */
	protected void moveTo(Point32 destination, Action2 node, boolean waitForRenderer) {
		lookFrom(destination);
	}

	/** Puts the eye at the position (of an entry); only when {@code apply} is set. */
	protected void positionCamera(Point32 position, Element2 entry, boolean apply) {
		if (apply) {
			lookFrom(position);
		}
	}

	/** Shows the elements of the project; draws the view again when they changed, fitted to them where set so. */
	public void showElements(Set<Element3> elements, ProjectReader reader, boolean dirty) {
		// Fitting needs fitOnLoad and at least one element. Elements with invalid bounds are left
		// out of the box.
		if (fitOnLoad && elements != null && !elements.isEmpty()) {
			BoundingBox2 bounds = new BoundingBox2();
			for (Element3 element : elements) {
				if (BoundingBox2.isValid(element.getBounds())) {
					bounds.include(element.getBounds());
				}
			}
			getCanvas().fit(bounds, null, false);
		}
		if (dirty) {
			setNeedsUpdate(true);
		}
	}

	/** Sets whether the view is fitted to the elements that it is given to show. */
	public void setFitOnLoad(boolean fitOnLoad) {
		this.fitOnLoad = fitOnLoad;
	}

	/** Turns the eye to the preset: {@link CameraPreset#BIRDS_EYE} looks down on the scene from above. */
	public void setCameraPreset(CameraPreset preset) {
		// Every other preset leaves the eye as it is.
		if (preset == CameraPreset.BIRDS_EYE) {
			rotateView(ViewDirection.UP);
		}
	}

	public void resetView() {
		recenter();
	}

	/** Puts the view back to its default where {@code reset} is set. */
	public void setDefaultView(boolean reset) {
		if (reset) {
			resetView();
		}
	}

	public String[] getBackHistory() {
		return new String[0];
	}

	public String[] getForwardHistory() {
		return new String[0];
	}

	/** Goes back or forward in the cameras shown; a plain view keeps no history. */
	public void moveHistory(int direction) {
		refresh(false);
	}

	// ---- drawing and life

	public void scheduleRepaint() {
		repaint();
	}

	public void forceRepaint(boolean force) {
		refresh(force);
	}

	/** Draws the view again on the event thread. @return whether it was asked */
	protected boolean refreshAsync(boolean force) {
		// This always returns true. The drawing happens later on the event thread.
		javax.swing.SwingUtilities.invokeLater(() -> refresh(force));
		return true;
	}

	public void updateImageUrl(boolean forceFast) {
		refresh(false);
	}

	protected void onReady() {
		refresh(false);
	}

	public boolean onLoadComplete() {
		refresh(false);
		return true;
	}

	public void onVisibilityChange(boolean visible) {
		if (visible) {
			refresh(false);
		}
	}

	public void onViewEvent(Base event) {
		refresh(false);
	}

	public void groupChanged(GroupEvent event) {
		setNeedsUpdate(true);
	}

	public void modelChanged(ModelEvent event) {
		setNeedsUpdate(true);
	}

	public void deactivate() {
		setActive(false);
	}

	/** Stops the view's picking thread. */
	public synchronized void disposeRenderer() {
		if (executor != null) {
			// shutdownNow interrupts a running pick. The next getExecutor makes a new thread.
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Takes a drop on the view; a plain view takes none. */
	protected boolean handleDrop(DropTargetDropEvent event) {
		// Rejecting tells the drag source that the drop was not taken.
		event.rejectDrop();
		return false;
	}

	protected boolean handleFileDrop(DropTargetDropEvent event, List<File> files, AttemptEvent source) {
		return handleDrop(event);
	}

	@Override
	public void componentResized(ComponentEvent event) {
		setNeedsUpdate(true);
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent event) {
		onVisibilityChange(true);
	}

	@Override
	public void componentHidden(ComponentEvent event) {
		onVisibilityChange(false);
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// An ignored press is consumed and takes no focus.
		if (ignoreInput) {
			event.consume();
			return;
		}
		requestFocusInWindow();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (ignoreInput) {
			event.consume();
		}
		// The picking mark is cleared on every release, even when input is ignored.
		setPicking(false);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	/** The control settings of a view. */
	public static class Controls {
		/**
		 * The options object is final and shared, so its fields are changed in place.
		 */
		public final ControlOptions options = new ControlOptions();
	}

	/** The options of the view's controls. */
	public static class ControlOptions {
		/** Whether the marker of the camera is hidden. */
		public boolean markerHidden;
	}
}
