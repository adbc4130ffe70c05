package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;

/**
 * A panel that shows a project in one way (its {@link ViewMode}): the 3D view, the view from a camera position, the
 * map or the model view. It draws on its canvas ({@link Appearance2}), shows the camera it is set to, picks on its
 * own thread and belongs to the scene manager that it is attached to. The context menus of the views are shown one
 * at a time.
 */
public class Defaults2 extends Defaults {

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
	private Appearance2 canvas;
	private Camera camera;
	private SceneManager scene;
	protected RenderMode renderMode = RenderMode.AUTOMATIC;
	private boolean active;
	private boolean needsUpdate;
	private boolean picking;
	private int scale = 100;
	private final List<Viewport> groups = new ArrayList<>();
	private final List<ContextListener> listeners = new CopyOnWriteArrayList<>();
	private ExecutorService executor;

	/**
	 * @param shortcut whether the view is opened from a shortcut (a short-lived one)
	 * @param existing whether the view shows a project that is open already (else it waits for one)
	 */
	public Defaults2(AppContext context, boolean shortcut, boolean existing, ViewMode mode) {
		super();
		this.context = context;
		this.mode = mode;
		this.needsUpdate = !existing;
		setLayout(new BorderLayout());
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
		if (currentMenu != null && currentMenu != menu) {
			currentMenu.setVisible(false);
		}
		currentMenu = menu;
		menu.show(component, x, y);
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

	/** @return a text that names the view: its mode and the camera it shows */
	public String getDescriptor() {
		return mode + (camera != null ? " " + camera.getName() : "");
	}

	public RenderMode getRenderMode() {
		return renderMode;
	}

	// ---- the canvas

	/** @return the canvas the view draws on; it is made on first use */
	public synchronized Appearance2 getCanvas() {
		if (canvas == null) {
			canvas = new Appearance2(SimpleUniverse.getPreferredConfiguration(), this);
			add(canvas, BorderLayout.CENTER);
		}
		return canvas;
	}

	public Appearance2 getAppearance() {
		return getCanvas();
	}

	public Appearance2 getComponent() {
		return getCanvas();
	}

	public boolean isSceneReady() {
		return canvas != null && canvas.isReady();
	}

	@Override
	protected void updateView(Transform3D eyeTransform, double zoom, ProjectionType projection) {
		View view = canvas != null ? canvas.getView() : null;
		if (view == null) {
			return;
		}
		view.setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
		view.setFieldOfView(FIELD_OF_VIEW / zoom);
		view.setScreenScale(zoom);
		Node platform = view.getViewPlatform();
		if (platform != null && platform.getParent() instanceof TransformGroup) {
			((TransformGroup) platform.getParent()).setTransform(eyeTransform);
		}
		canvas.repaint();
	}

	// ---- the camera shown

	public Camera getCamera() {
		return camera;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			refresh(false);
		}
	}

	public void setScale(int scale) {
		this.scale = scale;
		setNeedsUpdate(true);
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
		if (needsUpdate) {
			repaint();
		}
	}

	public void setUpToDate(boolean upToDate) {
		setNeedsUpdate(!upToDate);
	}

	public void setPicking(boolean picking) {
		this.picking = picking;
	}

	/** Draws the view again; at once when {@code now} is set, else when it next can. */
	public void refresh(boolean now) {
		needsUpdate = false;
		if (canvas != null) {
			canvas.repaint();
		}
		if (now) {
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

	/** @return the thread the view picks on */
	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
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

	public void detach(SceneManager manager) {
		if (this.scene == manager) {
			this.scene = null;
		}
	}

	/** @return whether the view is {@code root}, or belongs to the scene whose root view it is */
	public boolean isChildOf(Defaults2 root) {
		return root == this || scene != null && scene.getRootNode() == root;
	}

	/** @return the group that shows {@code child} in this view under the root view: the child itself */
	public BranchGroup buildGroup(Defaults2 root, BranchGroup child) {
		return child;
	}

	/** Shows the groups of the viewpoints given; draws them again when asked. */
	public void updateGroups(List<Viewport> groups, boolean redraw) {
		this.groups.clear();
		this.groups.addAll(groups);
		if (redraw) {
			refresh(false);
		}
	}
}
