package unnamed;

import geometry.Color3;
import geometry.Coordinate;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;
import geometry.ZoneInfo;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PickRay;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.SceneGraphPath;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/**
 * The canvas that shows a project in 3D: it maps between the pixels of the screen and the world, finds the element
 * under a pixel, fits the view to bounds, and builds the appearances of the elements for their selection state.
 */
public class Appearance2 extends Canvas3D {

	/**
	 * Shared by every canvas, so the methods below that alter an appearance clone it first.
	 */
	private static final AppearanceFactory FACTORY = new AppearanceFactory();

	private final Defaults2 defaults;
	private final Layers layers = new Layers();
	private final SceneRoot content = new SceneRoot();
	private final org.jogamp.java3d.TransformGroup rootGroup = new org.jogamp.java3d.TransformGroup();
	private Document3 layer;
	private String key = "";
	private PickMode pickMode = PickMode.PICK_PRECISE;
	private double pickTolerance = 4.0;
	private double vertexThreshold = 8.0;
	private final Vector3 rayDirection = new Vector3(0, 0, -1);
	private final Point32 rayOrigin = new Point32();
	private final Vector3 rayUp = new Vector3(0, 1, 0);
	private final List<SelectionListener> listeners = new ArrayList<>();
	private boolean fitted;
	private boolean picking = true;
	private boolean ignoreInput;
	private double range = 1000.0;
	private double zoom = 1.0;
	private double defaultFieldOfView = Math.PI / 4;
	private ViewController viewController;
	private final List<PaintHook> paintHooks = new ArrayList<>();
	private final java.util.Set<CanvasOption> options = java.util.EnumSet.noneOf(CanvasOption.class);
	private java.awt.image.BufferedImage previewImage;
	private org.jogamp.java3d.Background backgroundNode;
	private boolean autoRotate;
	private boolean showGrid;
	private Color lineColor = Color.WHITE;
	private boolean showHorizon;
	private boolean showLabels = true;
	private boolean statusVisible = true;
	private boolean axesVisible = true;
	private boolean overlayVisible = true;
	/**
	 * Only updates of the 3D view redraw. Other events are ignored.
	 */
	private final BridgeListener cameraListener = (event, data) -> {
		if (event == Event.UPDATE_3DVIEW) {
			repaint();
		}
	};

	public Appearance2(GraphicsConfiguration configuration, Defaults2 defaults) {
		super(configuration);
		this.defaults = defaults;
	}

	// ---- appearances for a selection state

	/** The appearance of the part {@code name} in {@code state}, in the colour {@code color} where it has none set. */
	public static Appearance createAppearance(SelectionState state, String name, String style, String variant,
			Color color, Appearance2 canvas, boolean faceSelected) {
		// The canvas is not passed on to the factory.
		return FACTORY.getAppearance(state, name, style, variant, color, null, faceSelected);
	}

	public static Appearance createAppearance2(SelectionState state, String name, String style, String variant,
			Color color, Appearance2 canvas, boolean faceSelected) {
		return createAppearance(state, name, style, variant, color, canvas, faceSelected);
	}

	/**
	 * An appearance of {@code color} and {@code material}, drawn as lines where {@code wireframe}, lit where
	 * {@code shaded}, with {@code transparency} (none where negative).
	 */
	public static Appearance create(int type, boolean wireframe, boolean shaded, ZoneInfo material, float transparency,
			String variant, Color color, Appearance2 canvas, boolean faceSelected) {
		// Cloned deeply, so the changes below touch a copy and not the appearance that the factory
		// returned. The type number serves as the part name, always unselected.
		Appearance appearance = (Appearance) createAppearance(SelectionState.UNSELECTED, String.valueOf(type), "",
				variant, color, canvas, faceSelected).cloneNodeComponent(true);
		Material lit = toMaterial(material);
		if (lit != null) {
			lit.setLightingEnable(shaded);
			appearance.setMaterial(lit);
		}
		PolygonAttributes polygons = new PolygonAttributes();
		polygons.setPolygonMode(wireframe ? PolygonAttributes.POLYGON_LINE : PolygonAttributes.POLYGON_FILL);
		// No face is culled, so faces and lines show from either side.
		polygons.setCullFace(PolygonAttributes.CULL_NONE);
		appearance.setPolygonAttributes(polygons);
		// In Java3D, 0 is opaque and 1 fully clear. A negative value keeps whatever transparency
		// the clone already has.
		if (transparency >= 0) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
		}
		return appearance;
	}

	/**
	 * The appearance of a solid face of part {@code name} (with {@code style}), picked where {@code editMode} or
	 * {@code subSelection}, lit by {@code material}; {@code options} are not used.
	 */
	public static Appearance createAppearance(String name, boolean editMode, boolean subSelection, ZoneInfo material,
			String style, Object options, Color color, Appearance2 canvas, boolean faceSelected) {
		// Either flag draws the face as selected.
		SelectionState state = editMode || subSelection ? SelectionState.SELECTED : SelectionState.UNSELECTED;
		Appearance appearance = (Appearance) createAppearance(state, name, style, null, color, canvas, faceSelected)
				.cloneNodeComponent(true);
		Material lit = toMaterial(material);
		if (lit != null) {
			appearance.setMaterial(lit);
		}
		return appearance;
	}

	/**
	 * The material that a shape's material matrix stands for: its rows are the ambient, emissive, diffuse and specular
	 * colours, the last element the shininess; null for none, or an empty (all zero) matrix.
	 */
	static Material toMaterial(ZoneInfo m) {
		// Null, or a matrix equal to a new ZoneInfo, counts as no material.
		if (m == null || m.equals(new ZoneInfo())) {
			return null;
		}
		// Java3D takes ambient, emissive, diffuse and specular colour, then shininess, in this
		// order. Shininess is kept at 1 or more, so 0 gives 1.
		return new Material(new Color3f((float) m.m00, (float) m.m01, (float) m.m02),
				new Color3f((float) m.m10, (float) m.m11, (float) m.m12),
				new Color3f((float) m.m20, (float) m.m21, (float) m.m22),
				new Color3f((float) m.m30, (float) m.m31, (float) m.m32), (float) Math.max(1, m.m33));
	}

	public static Color3 lookupColor(SelectionState state, String name, Color color, Appearance2 canvas) {
		// A null colour is taken as white. The canvas is not used.
		return AppearanceFactory.resolveRgb(state, name, color != null ? color : AppearanceFactory.whiteColor, null);
	}

	public static Color resolveColor(SelectionState state, String name, Color color, Appearance appearance,
			Appearance2 canvas) {
		return AppearanceFactory.resolveColor(state, name, color, appearance);
	}

	public static Color colorFor(SelectionState state, String name, Color color, Appearance appearance,
			Appearance2 canvas) {
		return resolveColor(state, name, color, appearance, canvas);
	}

	public static Color pickColor(SelectionState state, String name, Color color, Appearance appearance,
			Appearance2 canvas) {
		return resolveColor(state, name, color, appearance, canvas);
	}

	// ---- what it shows

	public Defaults2 getDefaults() {
		return defaults;
	}

	public Defaults2 getContext() {
		return defaults;
	}

	/** Stops the redrawing of the canvas while {@code frozen}, and starts it again after. */
	public void setFrozen(boolean frozen) {
		setAutoRepaint(!frozen);
	}

	/** The scene manager that the view of this is attached to, or null. */
	public SceneManager getRenderer() {
		return defaults.getSceneManager();
	}

	/** The group that the signs of the scene hang under: the root group of the scene manager, or null. */
	public BranchGroup getSignRoot() {
		return getRenderer() != null ? getRenderer().getRootGroup() : null;
	}

	/** Sets the colour that the canvas clears to, by a background node under the content of the view. */
	public void setBackgroundPreset(Color3 color) {
		// The node is made once. Later calls only change its colour, which the capability set
		// before it went live permits.
		if (backgroundNode != null) {
			backgroundNode.setColor(color);
			return;
		}
		BranchGroup branch = new BranchGroup();
		org.jogamp.java3d.Background background = new org.jogamp.java3d.Background(color);
		background.setCapability(org.jogamp.java3d.Background.ALLOW_COLOR_WRITE);
		backgroundNode = background;
		// Java3D draws a background only within its application bounds. A sphere of the largest
		// radius covers every eye position.
		background.setApplicationBounds(new org.jogamp.java3d.BoundingSphere(new org.jogamp.vecmath.Point3d(), Double.MAX_VALUE));
		branch.addChild(background);
		getContent().addChild(branch);
	}

	/** The branch that the loaded objects of the view hang under, under the scene manager's root group once it has one. */
	public SceneRoot getContent() {
		// Attached only once the scene manager exists. Before that, the branch is returned
		// unattached.
		if (content.getParent() == null && getRenderer() != null) {
			getRenderer().getRootGroup().addChild(content);
		}
		return content;
	}

	/** The group that the scene of the canvas hangs under, in a branch of its own under {@link #getContent()}. */
	public org.jogamp.java3d.TransformGroup getRootGroup() {
		// Set up once. The capabilities must be set before the group is attached, since Java3D
		// refuses them on a live node. ALLOW_DETACH lets the branch be removed later.
		if (rootGroup.getParent() == null) {
			rootGroup.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_EXTEND);
			rootGroup.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_WRITE);
			BranchGroup branch = new BranchGroup();
			branch.setCapability(BranchGroup.ALLOW_DETACH);
			branch.addChild(rootGroup);
			getContent().addChild(branch);
		}
		return rootGroup;
	}

	/** The objects that the canvas renders, one layer for each project. */
	public Layers getLayers() {
		return layers;
	}

	/** The layers of the objects of a canvas, by project. */
	public static final class Layers implements Iterable<RenderLayer> {
		/**
		 * Insertion order, so layers are iterated in the order their projects were first asked
		 * for.
		 */
		private final java.util.Map<ProjectReader, RenderLayer> byProject = new java.util.LinkedHashMap<>();

		/** The layer of the project, made on first use. */
		public synchronized RenderLayer get(ProjectReader project) {
			return byProject.computeIfAbsent(project, p -> new RenderLayer());
		}

		@Override
		public synchronized java.util.Iterator<RenderLayer> iterator() {
			// A copy, so the iteration is not disturbed by layers made meanwhile.
			return new ArrayList<>(byProject.values()).iterator();
		}
	}

	/** Shows the elements of the project in the view of this; {@code dirty} draws it again. */
	public void addElements(java.util.Set<Element3> elements, ProjectReader project, boolean dirty) {
		defaults.showElements(elements, project, dirty);
	}

	/** Draws the canvas again: at once where {@code force} is set, else when it next can. */
	public void render(boolean force) {
		if (force) {
			paint(getGraphics());
		} else {
			repaint();
		}
	}

	/** The project that the camera of the view of this shows. */
	public ProjectReader getProject() {
		Camera camera = defaults != null ? defaults.getCamera() : null;
		return camera != null ? camera.getReader() : null;
	}

	public Document3 getLayer() {
		return layer;
	}

	public String getKey() {
		return key;
	}

	public String getViewId() {
		// The component's name where set, else the key.
		return getName() != null ? getName() : key;
	}

	public String getApplicationName() {
		Application2 application = Application2.getInstance();
		return application != null ? application.getProductName() : "";
	}

	/** The panel that holds this canvas. */
	public Object getViewer() {
		return SwingUtilities.getAncestorOfClass(javax.swing.JPanel.class, this);
	}

	public ViewMode getViewMode() {
		return getProjection() == ProjectionType.ORTHOGRAPHIC ? ViewMode.TOP_VIEW : ViewMode.VIEW3D;
	}

	public boolean isReady() {
		return isShowing() && getView() != null;
	}

	public boolean isFitted() {
		return fitted;
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/** Tells the listeners of a change of this canvas. */
	public void fireEvent() {
		// A copy, so a listener may add or remove listeners while it is being told.
		for (SelectionListener listener : new ArrayList<>(listeners)) {
			listener.onEvent(this);
		}
	}

	// ---- the view

	public ProjectionType getProjection() {
		View view = getView();
		return view != null && view.getProjectionPolicy() == View.PARALLEL_PROJECTION ? ProjectionType.ORTHOGRAPHIC
				: ProjectionType.PERSPECTIVE;
	}

	/** Draws the view in parallel (orthographic) or in perspective projection. */
	public void setProjection(ProjectionType projection) {
		View view = getView();
		if (view != null) {
			view.setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
					: View.PERSPECTIVE_PROJECTION);
		}
	}

	public double getFieldOfView() {
		View view = getView();
		// 45 degrees where there is no view yet.
		return view != null ? view.getFieldOfView() : Math.PI / 4;
	}

	public Transform3D getTransform() {
		Transform3D transform = new Transform3D();
		getImagePlateToVworld(transform);
		return transform;
	}

	public double getScale() {
		return getTransform().getScale();
	}

	/** Moves the view so that {@code bounds} fill it; {@code direction} keeps the view direction where null. */
	public void fit(BoundingBox2 bounds, Vector3 direction, boolean repaint) {
		View view = getView();
		// Without a view, valid bounds or a platform, nothing moves and fitted stays as it was.
		if (view == null || !BoundingBox2.isValid(bounds) || view.getViewPlatform() == null) {
			return;
		}
		Point32 centre = bounds.getCenter();
		// Half the diagonal gives a sphere that holds the box, and the distance fits that sphere
		// into the field of view. A 6 by 8 by 0 box has radius 5; with a field of view of 90
		// degrees, tan 45° is 1 and the eye stands 5 from the centre.
		double radius = 0.5 * Math.sqrt(bounds.getSizeX() * bounds.getSizeX() + bounds.getSizeY() * bounds.getSizeY()
				+ bounds.getSizeZ() * bounds.getSizeZ());
		double distance = radius / Math.tan(getFieldOfView() / 2);
		// Without a direction, the ray direction set by setRay is used, (0, 0, -1) by default.
		Vector3 back = direction != null ? new Vector3(direction) : new Vector3(rayDirection);
		back.normalize();
		// Reversed, so the eye stands back from the centre, against the view direction.
		back.scale(-distance);
		Transform3D transform = new Transform3D();
		transform.lookAt(new Point3d(centre.x + back.x, centre.y + back.y, centre.z + back.z),
				new Point3d(centre.x, centre.y, centre.z), rayUp);
		// lookAt gives the world-to-eye transform. Its inverse places the view platform in the
		// world.
		transform.invert();
		// Applied only where the platform hangs under a TransformGroup, but fitted is set either
		// way.
		if (view.getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup group) {
			group.setTransform(transform);
		}
		fitted = true;
		if (repaint) {
			repaint();
		}
	}

	// ---- between the screen and the world

	private Point3d toWorld(Point3d platePoint) {
		Transform3D toWorld = new Transform3D();
		getImagePlateToVworld(toWorld);
		// Changes the point passed in and returns it.
		toWorld.transform(platePoint);
		return platePoint;
	}

	/** The point of the world on the image plate at the pixel ({@code x}, {@code y}). */
	public Point32 toWorldPoint(int x, int y) {
		Point3d plate = new Point3d();
		getPixelLocationInImagePlate(x, y, plate);
		return new Point32(toWorld(plate));
	}

	public Point32 getEyePosition(Point32 result) {
		Point3d eye = new Point3d();
		getCenterEyeInImagePlate(eye);
		Point32 point = new Point32(toWorld(eye));
		if (result != null) {
			result.set(point);
		}
		return point;
	}

	/** The direction of the ray from the eye through the pixel ({@code x}, {@code y}). */
	public Vector3 toWorldDirection(int x, int y, Vector3 result) {
		Vector3 direction;
		if (getProjection() == ProjectionType.ORTHOGRAPHIC) {
			// In parallel projection every ray has the same direction.
			direction = new Vector3(rayDirection);
		} else {
			Point32 eye = getEyePosition(null);
			Point32 point = toWorldPoint(x, y);
			direction = new Vector3(point.x - eye.x, point.y - eye.y, point.z - eye.z);
		}
		direction.normalize();
		if (result != null) {
			result.set(direction);
		}
		return direction;
	}

	public Vector3 toDirection(int x, int y, Vector3 result) {
		return toWorldDirection(x, y, result);
	}

	/** The pixel at which {@code point} of the world is seen; null where it lies behind the eye. */
	public Point2 toScreen(Coordinate point) {
		Transform3D toPlate = new Transform3D();
		getVworldToImagePlate(toPlate);
		Point3d p = new Point3d(point.getX(), point.getY(), point.getZ());
		toPlate.transform(p);
		if (getProjection() == ProjectionType.PERSPECTIVE) {
			Point3d eye = new Point3d();
			getCenterEyeInImagePlate(eye);
			// The image plate lies at z 0 of plate space. A point at or behind the eye's depth has
			// no pixel.
			double dz = eye.z - p.z;
			if (dz <= 0) {
				return null;
			}
			// Slides the point along its line to the eye onto the plate. With the eye at z 2 and
			// the point at z -2, dz is 4 and t is 0.5, so it lands halfway, at z 0.
			double t = eye.z / dz;
			p.x = eye.x + t * (p.x - eye.x);
			p.y = eye.y + t * (p.y - eye.y);
		}
		Point2d pixel = new Point2d();
		getPixelLocationFromImagePlate(p, pixel);
		return new Point2(pixel);
	}

	public Point2 project(Coordinate point) {
		return toScreen(point);
	}

	/** The point of the world under the mouse, on the image plate; the centre of the canvas where the mouse is away. */
	public Point32 getCursorPoint(Point32 result) {
		Point mouse = getMousePosition();
		if (mouse == null) {
			// getMousePosition is null while the pointer is outside or over a child, so the screen
			// position is then taken relative to this. getLocationOnScreen needs the canvas
			// showing, hence the check; otherwise the centre is used.
			Point screen = MouseInfo.getPointerInfo() != null ? MouseInfo.getPointerInfo().getLocation() : null;
			mouse = screen != null && isShowing() ? new Point(screen.x - getLocationOnScreen().x, screen.y - getLocationOnScreen().y)
					: new Point(getWidth() / 2, getHeight() / 2);
		}
		Point32 point = toWorldPoint(mouse.x, mouse.y);
		if (result != null) {
			result.set(point);
		}
		return point;
	}

	/** Gives the direction of the view, the position of the eye and the up direction. */
	public void getViewVectors(Vector3 direction, Point32 eye, Vector3 up, Vector3 right) {
		// Up runs from the centre pixel to the top-centre pixel on the plate. Direction and up
		// must not be null here.
		Point32 centre = toWorldPoint(getWidth() / 2, getHeight() / 2);
		Point32 top = toWorldPoint(getWidth() / 2, 0);
		getEyePosition(eye);
		direction.set(toWorldDirection(getWidth() / 2, getHeight() / 2, null));
		up.set(top.x - centre.x, top.y - centre.y, top.z - centre.z);
		up.normalize();
		if (right != null) {
			right.cross(direction, up);
		}
	}

	// ---- reading and moving the view

	/** Gives the direction of the view, the position of the eye and the up direction; each where not null. */
	public void readView(Vector3 direction, Point32 eye, Vector3 up, Viewport viewport) {
		Vector3 d = new Vector3();
		Point32 e = new Point32();
		Vector3 u = new Vector3();
		// Read into temporaries so that any of the three may be null. The viewport is not used.
		getViewVectors(d, e, u, null);
		if (direction != null) {
			direction.set(d);
		}
		if (eye != null) {
			eye.set(e);
		}
		if (up != null) {
			up.set(u);
		}
	}

	public void computeFrame(Vector3 direction, Point32 eye, Vector3 up, Viewport viewport) {
		readView(direction, eye, up, viewport);
	}

	public void fetchView(Vector3 direction, Point32 eye, Vector3 up, Viewport viewport) {
		readView(direction, eye, up, viewport);
	}

	public void getViewFrame(Vector3 direction, Point32 eye, Vector3 up, Viewport viewport) {
		readView(direction, eye, up, viewport);
	}

	public Point32 getViewPoint(Point32 result) {
		return getEyePosition(result);
	}

	public Point32 getPosition(Viewport viewport) {
		return getEyePosition(null);
	}

	public Vector3 getUpAxis() {
		Vector3 up = new Vector3();
		readView(null, null, up, null);
		return up;
	}

	/** Gives the direction of the view in {@code direction}. */
	public void getOrientation(Vector3 direction, Vector3 up, Vector3 right, double roll) {
		readView(direction, null, up, null);
		// Right is computed only where up is given too. Roll is not used.
		if (right != null && up != null) {
			right.cross(direction, up);
		}
	}

	/** The height of the eye. */
	public double getHeightValue() {
		// The z axis counts as height.
		return getEyePosition(null).z;
	}

	/** How far the view reaches. */
	public double getDepth() {
		return range;
	}

	/** The point of the world on the image plate at the pixel ({@code x}, {@code y}). */
	public Point32 unproject(int x, int y, Viewport viewport) {
		return toWorldPoint(x, y);
	}

	private void place(Point3d eye, Point3d target, Vector3 up) {
		View view = getView();
		if (view == null || view.getViewPlatform() == null
				|| !(view.getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup group)) {
			return;
		}
		Transform3D transform = new Transform3D();
		transform.lookAt(eye, target, up);
		transform.invert();
		group.setTransform(transform);
	}

	/** Puts the eye at {@code eye} and turns it to {@code target}; {@code repaint} draws the view again. */
	public void lookAt(Point32 eye, Vector3 up, Point32 target, Viewport viewport, boolean repaint, boolean notify) {
		// Without an up vector, the ray's up is used, (0, 1, 0) by default.
		place(new Point3d(eye.x, eye.y, eye.z), new Point3d(target.x, target.y, target.z), up != null ? up : rayUp);
		if (notify) {
			fireEvent();
		}
		if (repaint) {
			repaint();
		}
	}

	/** Puts the eye at {@code eye}, looking along {@code direction}; tells the listeners where {@code notify}. */
	public void setAngles(Point32 eye, Vector3 direction, boolean notify) {
		lookAt(eye, null, Geometry2.offset(eye, direction), null, true, notify);
	}

	public void setPointOfInterest(Point32 target, Viewport viewport) {
		lookAt(target, viewport);
	}

	/** Sets the view up for use: perspective, the standard field of view, and the range. */
	public void initialize() {
		View view = getView();
		if (view != null) {
			view.setProjectionPolicy(View.PERSPECTIVE_PROJECTION);
			view.setFieldOfView(defaultFieldOfView);
			view.setBackClipDistance(range);
		}
		zoom = 1.0;
		fitted = false;
	}

	/** Turns the eye, where it stands, to {@code target}. */
	public void lookAt(Point32 target, Viewport viewport) {
		lookAt(getEyePosition(null), null, target, viewport, true, true);
	}

	/** Turns the view by the angles {@code yaw}, {@code pitch} and {@code roll}, in radians, around the eye. */
	public void setOrientation(double yaw, double pitch, double roll, Viewport viewport) {
		Point32 eye = getEyePosition(null);
		// Yaw turns about z and pitch lifts from the x-y plane. Yaw 0 and pitch 0 look along x,
		// and yaw 90 degrees looks along y; roll 0 gives up (0, 0, 1).
		Vector3 direction = new Vector3(Math.cos(pitch) * Math.cos(yaw), Math.cos(pitch) * Math.sin(yaw), Math.sin(pitch));
		Vector3 up = new Vector3(-Math.sin(roll) * Math.sin(yaw), Math.sin(roll) * Math.cos(yaw), Math.cos(roll));
		place(new Point3d(eye.x, eye.y, eye.z), new Point3d(eye.x + direction.x, eye.y + direction.y, eye.z + direction.z), up);
		repaint();
	}

	/** Fits the view to {@code bounds}, seen in the frame of {@code transform}. */
	public void zoomTo(BoundingBox2 bounds, Matrix4 transform, boolean repaint) {
		// A null transform fits the bounds as given.
		BoundingBox2 box = transform != null ? bounds.transform(new geometry.Matrix4d(transform)) : bounds;
		fit(box, null, repaint);
	}

	public void resetView() {
		fitted = false;
		// Zoom 1 restores the field of view kept by setZoom.
		setZoom(getDefaultZoom());
	}

	public void setViewMode(ViewMode mode) {
		View view = getView();
		if (view != null) {
			view.setProjectionPolicy(mode == ViewMode.TOP_VIEW ? View.PARALLEL_PROJECTION : View.PERSPECTIVE_PROJECTION);
		}
	}

	public void setNear(double distance) {
		if (getView() != null) {
			getView().setFrontClipDistance(distance);
		}
	}

	public void setFar(double distance) {
		if (getView() != null) {
			// The far plane is never nearer than the range.
			getView().setBackClipDistance(Math.max(distance, range));
		}
	}

	/** How far the view reaches. */
	public void setRange(double range) {
		this.range = range;
		if (getView() != null) {
			getView().setBackClipDistance(range);
		}
	}

	public double getDefaultZoom() {
		return 1.0;
	}

	/** Narrows the field of view by {@code zoom}. */
	public void setZoom(double zoom) {
		if (getView() != null && zoom > 0) {
			// The field of view at zoom 1 is kept, and each zoom divides that one. 45 degrees at
			// zoom 2 gives 22.5; a later zoom 4 gives 11.25, not 5.625. A zoom of 0 or below
			// leaves the view alone but is still stored.
			if (this.zoom == 1.0) {
				defaultFieldOfView = getView().getFieldOfView();
			}
			getView().setFieldOfView(defaultFieldOfView / zoom);
		}
		this.zoom = zoom;
	}

	public void setScaleFactor(float scale) {
		if (getView() != null) {
			getView().setScreenScale(scale);
		}
	}

	public void setAutoRepaint(boolean on) {
		if (on) {
			startRenderer();
		} else {
			stopRenderer();
		}
	}

	/** Draws the view again. */
	public void refresh() {
		repaint();
		fireEvent();
	}

	/** Draws the view and its panel again: at once where {@code now}. */
	public void refresh(boolean now) {
		defaults.refresh(now);
		fireEvent();
	}

	/** Whether the view is fitted to the elements that it is given to show. */
	public void setAutoFit(boolean on) {
		defaults.setFitOnLoad(on);
	}

	/** What the application tells of its camera changes (updates of the 3D view): it draws this view again. */
	public BridgeListener getListener() {
		return cameraListener;
	}

	/** Whether the eye of the view may be turned. */
	public void setRotationEnabled(boolean enabled) {
		defaults.setRotateEnabled(enabled);
	}

	/** Turns the eye, where it stands, to the centre of the element (the {@code action}); {@code repaint} draws the view again. */
	public void focusOn(Element2 element, Viewport viewport, boolean repaint, CameraAction action) {
		BoundingBox2 bounds = element != null ? element.getBounds() : null;
		if (action == CameraAction.LOOKAT && BoundingBox2.isValid(bounds)) {
			lookAt(getEyePosition(null), null, bounds.getCenter(), viewport, repaint, true);
		}
	}

	/** The scene manager that the view of this is attached to, or null. */
	public SceneManager getSceneManager() {
		return getRenderer();
	}

	public void setPicking(boolean on) {
		picking = on;
	}

	public void setPickingEnabled(boolean on) {
		setPicking(on);
	}

	public void setIgnoreInput(boolean ignore) {
		ignoreInput = ignore;
		// Not focusable meanwhile, so it takes no key input.
		setFocusable(!ignore);
	}

	public void setEnabledFlag(boolean on) {
		setEnabled(on);
	}

	public ViewController getViewController() {
		return viewController;
	}

	public void setViewController(ViewController viewController) {
		this.viewController = viewController;
	}

	/** Puts the view where {@code transform} places it, in the project {@code project}; {@code notify} tells the listeners. */
	public void setTransform(Transform3D transform, ProjectReader project, boolean notify) {
		View view = getView();
		if (transform != null && view != null && view.getViewPlatform() != null
				&& view.getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup group) {
			group.setTransform(transform);
		}
		if (notify) {
			fireEvent();
		}
		repaint();
	}

	/** Puts the view where {@code matrix} places it, as {@link #setTransform(Transform3D, ProjectReader, boolean)}. */
	public void setViewTransform(geometry.Matrix4d matrix, ProjectReader project, boolean notify) {
		setTransform(new Transform3D(matrix), project, notify);
	}

	/**
	 * The transform of a view that looks from {@code eye} at {@code target} (each given in its frame, none: in the
	 * world's) with {@code up} above; null where the two points are the same.
	 */
	public geometry.Matrix4d computeLookAt(Point32 eye, Viewport eyeFrame, Point32 target, Viewport targetFrame,
			Vector3 up, ProjectReader reader) {
		Point32 from = Viewport.toWorld(eye, eyeFrame);
		Point32 to = Viewport.toWorld(target, targetFrame);
		// An eye and target within 1e-9 of each other give no view direction.
		if (from.epsilonEquals(to, 1e-9)) {
			return null;
		}
		Transform3D transform = new Transform3D();
		transform.lookAt(new Point3d(from), new Point3d(to), up);
		transform.invert();
		geometry.Matrix4d matrix = new geometry.Matrix4d();
		transform.get(matrix);
		return matrix;
	}

	/** Takes the measuring cursor: it points from the view of this, which is drawn again. */
	public void setCursor3D(Cursor3D cursor) {
		if (cursor != null) {
			cursor.setCursorSource(defaults);
		}
		repaint();
	}

	public void setOption(CanvasOption option) {
		options.add(option);
		repaint();
	}

	/** The image shown over the view until the scene is drawn; null shows none. */
	public void setPreviewImage(java.awt.image.BufferedImage image) {
		previewImage = image;
		repaint();
	}

	public void setAutoRotate(boolean on) {
		autoRotate = on;
	}

	public void setNavigationEnabled(boolean on) {
		setIgnoreInput(!on);
	}

	public void setLineColor(Color color) {
		lineColor = color;
		repaint();
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
		repaint();
	}

	public void setShowHorizon(boolean show) {
		showHorizon = show;
		repaint();
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
		repaint();
	}

	public void setStatusVisible(boolean visible) {
		statusVisible = visible;
		repaint();
	}

	public void setAxesVisible(boolean visible) {
		axesVisible = visible;
		repaint();
	}

	public void setOverlayVisible(boolean visible) {
		overlayVisible = visible;
		repaint();
	}

	/** Has {@code hook} draw on this before and after each frame. */
	public void addPaintHook(PaintHook hook) {
		paintHooks.add(hook);
	}

	@Override
	public void preRender() {
		runPaintHooks(PaintTarget.PRE_RENDER);
	}

	@Override
	public void postRender() {
		// Drawn after each frame, over the 3D scene.
		if (previewImage != null && overlayVisible) {
			getGraphics2D().drawAndFlushImage(previewImage, 0, 0, this);
		}
		if (defaults instanceof Displayable view) {
			org.jogamp.java3d.J3DGraphics2D graphics = getGraphics2D();
			// A true answer asks for another frame.
			if (view.getOverlayRegistry().paint(graphics, getViewMode(), view)) {
				repaint();
			}
			graphics.flush(false);
		}
		runPaintHooks(PaintTarget.POST_RENDER);
	}

	private void runPaintHooks(PaintTarget target) {
		boolean again = false;
		for (PaintHook hook : new ArrayList<>(paintHooks)) {
			// Every hook runs, since |= does not stop early, and any true answer asks for one more
			// frame. The loop runs over a copy, so hooks may be added meanwhile.
			again |= hook.onPaint(target);
		}
		if (again) {
			repaint();
		}
	}

	// ---- picking

	public void setRay(Vector3 direction, Point32 origin, Vector3 up, Vector3 right) {
		// The right vector is not kept.
		rayDirection.set(direction);
		rayOrigin.set(origin);
		rayUp.set(up);
	}

	public PickMode getPickMode() {
		return pickMode;
	}

	/** How many pixels a pick may miss by, at {@code precision}. */
	public double getPickTolerance(Precision precision) {
		// Precise picking halves the tolerance, so 4 pixels become 2.
		return precision == Precision.PICK_PRECISE ? pickTolerance / 2 : pickTolerance;
	}

	public double getVertexThreshold() {
		return vertexThreshold;
	}

	/** The nearest point where the ray from {@code start} along {@code direction} meets a shape of the scene; null for none. */
	public PickHit pick(Point32 start, Vector3 direction) {
		View view = getView();
		// Null while the view is not attached to a locale.
		if (view == null || view.getViewPlatform() == null || view.getViewPlatform().getLocale() == null) {
			return null;
		}
		org.jogamp.java3d.PickInfo info = view.getViewPlatform().getLocale().pickClosest(
				org.jogamp.java3d.PickInfo.PICK_GEOMETRY, org.jogamp.java3d.PickInfo.CLOSEST_INTERSECTION_POINT,
				new PickRay(new Point3d(start), direction));
		if (info == null || info.getClosestIntersectionPoint() == null) {
			return null;
		}
		Point32 point = new Point32(info.getClosestIntersectionPoint());
		// The hit carries only the point.
		return new PickHit((Candidate) () -> point);
	}

	/** The nearest hit of the ray, as {@link #pick(Point32, Vector3)}; the mode, filter and flags narrow nothing. */
	public PickHit pick(RayQuery query, int mode, boolean all, int filter, boolean geometry) {
		return pick(query.ray.origin, query.ray.direction);
	}

	/** The nearest element that the ray through the pixel ({@code x}, {@code y}) meets in the scene of this. */
	public Element3 findElementAt(int x, int y) {
		View view = getView();
		if (!picking || ignoreInput || view == null || view.getViewPlatform() == null || view.getViewPlatform().getLocale() == null) {
			return null;
		}
		// In parallel projection the ray starts at the pixel's plate point; in perspective, at the
		// eye.
		Point32 eye = getProjection() == ProjectionType.ORTHOGRAPHIC ? toWorldPoint(x, y) : getEyePosition(null);
		Vector3 direction = toWorldDirection(x, y, null);
		SceneGraphPath[] paths = view.getViewPlatform().getLocale()
				.pickAllSorted(new PickRay(new Point3d(eye.x, eye.y, eye.z), direction));
		if (paths == null) {
			return null;
		}
		// Paths come nearest first. The first one with an element as user data wins; the picked
		// object is checked first, then the nodes from the object's end of the path toward the
		// locale.
		for (SceneGraphPath path : paths) {
			if (path.getObject() != null && path.getObject().getUserData() instanceof Element3 element) {
				return element;
			}
			for (int i = path.nodeCount() - 1; i >= 0; i--) {
				if (path.getNode(i).getUserData() instanceof Element3 element) {
					return element;
				}
			}
		}
		return null;
	}
}
