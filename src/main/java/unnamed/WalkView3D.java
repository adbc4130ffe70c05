/*
 * Hosts a 3D camera view that switches between fly and walk navigation, draws its own view cone as
 * an overlay on top-view map panels, drops the camera onto the floor by picking downward, and
 * writes and reads its camera state as XML. All camera work goes through the canvas inherited from
 * Displayable and the WalkNavigator created with the view. setNavigationMode validates the mode
 * and hands off to applyMode, which pushes the mode to the superclass, repositions the navigator
 * and calls updateView. The XML methods store each point or vector as "-x z y" text, and loading
 * inverts that, so a value written by saveToXml reads back with the same axes. Many settings keys,
 * element names and log texts come from the static strings table by index.
 */
package unnamed;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry.Color3;
import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Positionable;
import geometry.TransformMatrix;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vertex;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable2;

import bench.ClashChecks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkView3D extends Displayable implements ActionListener, BridgeListener {

	/**
	 * Reads a flag held in AppSettings, so every view shares one value rather than keeping its
	 * own.
	 */
	public static boolean isGlobalActive() {
		return AppSettings.globalActive;
	}

	public static void setGlobalActive(final boolean val) {
		AppSettings.globalActive = val;
		// After the flag changes, each input of the current app gets an orientation-change event
		// and the settings are saved, so views react to the new value and it is written out with
		// the other settings.
		AppContext.apply((Consumer<AppContext>) (app) -> {
			app.dispatchAll((input) -> {
				input.fireEvent(EventType.EVT_TYPE_ORIENT_CHANGE);
			}, true);

			final AppSettings settings = AppSettings.getInstance();
			settings.save();
		});
	}

	/**
	 * Table of 41 text constants that the class looks up by index for settings keys, XML element
	 * names and log messages; it is filled once by the static block below.
	 */
	private static final String[] strings;
	static {
		final String[] table = new String[41];
		final int[] mask = { 105, 108, 120, 79, 26, 30, 58 };
		int index = 0;
		String raw = "";
		int rawLength = raw.length();
		int chunkLength = 9;
		int key = 89;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// Each pass takes the next chunkLength characters, starting one past the length
			// character that ended the previous chunk.
			final char[] chars = raw.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each character is XORed with the block key combined with a mask entry, and the
				// mask repeats every seven positions.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			table[index++] = new String(chars).intern();

			// The character right after a chunk gives the length of the next chunk; the pos++ at
			// the top of the loop then steps past that length character.
			if ((pos += chunkLength) < rawLength) {
				chunkLength = raw.charAt(pos);
				continue;
			}
			// Once the first block is used up, the loop restarts on the second block with its own
			// key and first chunk length; lastBlock makes the loop stop when that block ends.
			if (lastBlock)
				break;

			// the table continues in a second block with its own key
			raw = "";
			rawLength = raw.length();
			chunkLength = 8;
			key = 118;
			pos = -1;
			lastBlock = true;
		}

		strings = table;
	}

	/**
	 * Full action list, in order, that getActions hands back as-is, so all views share this one
	 * list; SEPARATOR splits the camera actions from the display toggles.
	 */
	private static final List<MapMode> primaryActions = new ArrayList<>();
	static {

		primaryActions.add(MapMode.MOVE_AROUND);
		primaryActions.add(MapMode.MOVE_LEGACY);
		primaryActions.add(MapMode.FLY_WALK);
		primaryActions.add(MapMode.HUMAN_HEIGHT);
		primaryActions.add(MapMode.PROJECTION_CAMERA);
		primaryActions.add(MapMode.RESET_VIEW);
		primaryActions.add(MapMode.SEPARATOR);

		primaryActions.add(MapMode.DISPLAY_POINT_CLOUD);
		primaryActions.add(MapMode.DISPLAY_STATIONS);
		primaryActions.add(MapMode.DISPLAY_AUTOLOAD);
	}
	/**
	 * Reduced action list holding only the two move modes and the projection toggle.
	 */
	protected static final List<MapMode> limitedActions = new ArrayList<>();
	static {
		limitedActions.add(MapMode.MOVE_AROUND);
		limitedActions.add(MapMode.MOVE_LEGACY);

		limitedActions.add(MapMode.PROJECTION_CAMERA);
	}

	private Color3 lightColor = new Color3(1f, 1f, 1f);
	/**
	 * Default window position and size, replaced by values from the app settings in the
	 * constructor before setBounds uses them.
	 */
	private int[] windowLocation = { 0, 0 };
	private int windowWidth = 500;
	private int windowHeight = 500;
	private String label = "";
	private double[] navigationSpeeds = new double[] { 2.0, 2.0, 2.0 };
	List<Vertex> segments = new ArrayList<>();
	/**
	 * Per-view flag store, separate from the app settings: enableSetting writes to it and
	 * isSetting reads it, and a missing key reads as false.
	 */
	private PropertyBag settings = new PropertyBag();
	private NavigationMode navigationMode;
	private boolean active = false;
	/**
	 * Set to CHANGE_CAMERA_POSITION by the constructor and again by every applyMode call.
	 */
	private CameraUpdate navigationChange;

	public void setChangeEvent(final CameraUpdate change) {
		navigationChange = change;
	}

	public void setActive(final boolean val) {
		active = val;

		// Only unpauses, and only while the renderer runs; passing false leaves the navigator's
		// pause state alone.
		if (isRunning())
			navigator.setPaused(false);
	}

	@Override
	public boolean isActive() {
		return active;
	}

	private String modelId;
	private String viewId;
	/**
	 * Stays -1 until setNamespace is called.
	 */
	private int namespace = -1;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(final String modelId) {
		this.modelId = modelId;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(final String viewId) {
		this.viewId = viewId;
	}

	public int getNamespace() {
		return namespace;
	}

	public void setNamespace(final int namespace) {
		this.namespace = namespace;
	}

	/** The details that the title of the view adds to its name: the label, while a project is open. */
	public List<String> getTitleDetails(final boolean projectOpen) {
		// The label is added only when a project is open and the label is non-empty; for example
		// "North" with projectOpen false yields an empty list.
		final List<String> details = new ArrayList<>();
		if (projectOpen && label != null && !label.isEmpty())
			details.add(label);
		return details;
	}

	// view setup: what the hosts of the view show of it
	private boolean toolbarVisible = true;
	private boolean menuVisible = true;
	private boolean navigatorVisible = true;
	private boolean editingEnabled = true;
	private boolean lightingEnabled = true;
	private String propertyPrefix = "";
	private String helpKey;
	private Alignment toolbarAlignment = Alignment.TOP;
	private ProjectReader reader;
	/**
	 * Starts with every Quality value; setQualityOption removes entries and can add them back.
	 */
	private final Set<Quality> qualities = EnumSet.allOf(Quality.class);

	/**
	 * Drives the camera's own motion; setActive and setAnimationEnabled pause and unpause it, and
	 * applyMode repositions it.
	 */
	private final WalkNavigator navigator = new WalkNavigator(this);
	private boolean showTarget;
	private boolean autoLoad = true;
	private boolean humanHeight = true;
	private boolean highDetail;
	private String smoothing;

	/** Whether the renderer of the view runs. */
	public boolean isRunning() {
		return getCanvas().isRendererRunning();
	}

	public boolean isCollapsed() {
		return !isShowing();
	}

	/** Whether the map overlay draws the line from the camera to the picked point. */
	private void applyFlag(final Boolean flag) {
		// A null flag counts as false, because only Boolean.TRUE matches.
		showTarget = Boolean.TRUE.equals(flag);
	}

	public void setAutoLoad(final boolean on) {
		autoLoad = on;
	}

	/** Whether the camera keeps a person's height above the ground. */
	public void setHeight(final boolean on) {
		humanHeight = on;
	}

	public void setHighDetail(final boolean on) {
		highDetail = on;
		// Refreshes right away, whereas setSmooth refreshes only when its caller asks.
		refresh(true);
	}

	public void setSmooth(final String mode, final boolean repaint) {
		smoothing = mode;
		if (repaint)
			refresh(true);
	}

	public void setToolbarVisible(final boolean visible) {
		toolbarVisible = visible;
	}

	public void setMenuVisible(final boolean visible) {
		menuVisible = visible;
	}

	public void setNavigatorVisible(final boolean visible) {
		navigatorVisible = visible;
	}

	public void setEditingEnabled(final boolean enabled) {
		editingEnabled = enabled;
	}

	public boolean isLightingEnabled() {
		return lightingEnabled;
	}

	public void setLightingEnabled(final boolean enabled) {
		lightingEnabled = enabled;
		refresh(true);
	}

	/** The prefix of the keys under which the view keeps its settings. */
	public void setPropertyPrefix(final String prefix) {
		propertyPrefix = prefix;
	}

	public void setHelpKey(final String key) {
		helpKey = key;
	}

	/** Offers {@code quality} among the qualities of the view when {@code enabled} and {@code shown}. */
	public void setQualityOption(final Quality quality, final boolean enabled, final boolean shown) {
		// Offered only when both enabled and shown; if either is false the quality is removed, and
		// a duplicate add changes nothing because the set holds each value once.
		if (enabled && shown)
			qualities.add(quality);
		else
			qualities.remove(quality);
	}

	public void setOverlaysVisible(final boolean visible, final boolean repaint) {
		getCanvas().setOverlayVisible(visible);
		if (repaint)
			refresh(true);
	}

	public void setNavigationEnabled(final boolean on) {
		getCanvas().setNavigationEnabled(on);
	}

	public void setStatusBarVisible(final boolean visible) {
		getCanvas().setStatusVisible(visible);
	}

	public void setAutoRefresh(final boolean on) {
		getCanvas().setAutoRepaint(on);
	}

	public void setSelectionEnabled(final boolean enabled) {
		getCanvas().setPickingEnabled(enabled);
	}

	public ViewController getViewController() {
		return getCanvas().getViewController();
	}

	/** Shows the project {@code reader} in the view. */
	public void setReader(final ProjectReader reader) {
		this.reader = reader;
		refresh(true);
	}

	/** Where the tool bar of the view stands. */
	public void setToolbarAlignment(final Alignment alignment) {
		toolbarAlignment = alignment;
	}

	/** Shows the view small: without its status bar and navigator. */
	public void setCompactMode(final boolean compact) {
		// Compact true hides both the status bar and the navigator; false shows both.
		setStatusBarVisible(!compact);
		setShowNavigator(!compact);
	}

	/** Whether the camera glides on its own (the navigator runs) or only moves when told. */
	public void setAnimationEnabled(final boolean enabled) {
		navigator.setPaused(!enabled);
	}

	/** The canvas that draws the scene of the view, which sets how it is shown. */
	public Appearance2 getSceneController() {
		return getCanvas();
	}

	/** Shows the elements of {@code document} in the view; fitted to them where the view fits on load. */
	public void setFilter(final Document2 document) {
		// A null document skips showElements but still refreshes the view.
		if (document != null)
			showElements(new HashSet<>(BaseState.flatten(document.getState())), document.getProject(), true);
		refresh(true);
	}

	/** Highlights those of {@code items} that are elements, in the scene of {@code project}. */
	public void setHighlighted(final Set<?> items, final ProjectReader project, final boolean update) {
		final SceneManager manager = getSceneManager();
		final ProjectScene scene = manager != null ? manager.getSceneView(project) : null;
		// Returns with nothing highlighted when there is no scene manager or it has no scene for
		// this project.
		if (scene == null)
			return;
		final Set<Element3> elements = new HashSet<>();
		// Items of any other type are skipped, so a mixed selection highlights only its Element3
		// members.
		for (final Object item : items)
			if (item instanceof Element3 element)
				elements.add(element);
		scene.highlight(elements, update);
	}

	@Override
	protected ProjectReader getPanoramaData() {
		// Uses the reader set through setReader and falls back to the superclass source while none
		// is set.
		return reader != null ? reader : super.getPanoramaData();
	}

	public void enableSetting(final String setting) {
		settings.put(setting, Boolean.valueOf(true));
	}

	public String getLabel() {
		return label;
	}

	@Override
	@Exported
	public String getTypeName() {
		return strings[13];
	}

	@Override
	public boolean isShownIn(final Displayable other) {
		// Checks run in order: the global flag and a running renderer are both required, then the
		// superclass decides, and otherwise the view shows only in a top view.
		if (!AppSettings.globalActive)
			return false;
		if (!isRunning())
			return false;
		if (super.isShownIn(other))
			return true;
		return other.getViewMode() == ViewMode.TOP_VIEW;
	}

	@Override
	public BranchGroup createOverlay(final Displayable other, final BranchGroup group) {
		if (other instanceof Map2DPanel view)
			return createMapOverlay(view, group);
		return null;
	}

	/**
	 * Builds the overlay group: a filled and outlined view-cone sector plus a marker model, all
	 * oriented by the camera axes and raised above the camera position; it returns null when there
	 * are no view settings, the view is not shown in that map, or the canvas has no size.
	 */
	public BranchGroup createMapOverlay(final Map2DPanel view, final BranchGroup group) {
		final ViewSettings viewSettings = view.getViewSettings();
		if (viewSettings == null)
			return null;
		if (!isShownIn(view))
			return null;

		final boolean active = AppSettings.globalActive;
		// Counts as visible when the projection is orthographic or the panel is visible or
		// showing.
		final boolean visible = getProjection() == ProjectionType.ORTHOGRAPHIC || isVisible() || !isCollapsed();
		if (!active || !visible)
			return null;

		// Range comes from the app settings with 25.0 as default, and the map's own range
		// overrides it unless that range is -1.
		double range = getContext().getSettings().getDouble(strings[2], 25.0);
		if (viewSettings.getRange() != -1.0F)
			range = viewSettings.getRange();

		final Vector32 axis = Geometry2.defaultAxis();
		final int width = getCanvas().getWidth();
		final int height = getCanvas().getHeight();
		// A zero-sized canvas gives no overlay, since width and height are both needed.
		if (width == 0 || height == 0)
			return null;

		final BranchGroup root = new BranchGroup();
		root.setCapability(17);

		final Vector3 direction = new Vector3();
		final Point32 position = new Point32();
		final Vector3 up = new Vector3();
		getCanvas().fetchView(direction, position, up, null);
		final double fieldOfView = getCanvas().getFieldOfView();

		// For any positive range this normalises to (0, 0, 1); for example a range of 25 still
		// gives a unit vector, and the range itself only sets the sector radius.
		final Vector3 forward = new Vector3(0.0, 0.0, range);
		forward.normalize();
		final Vector3 rotated = Geometry2.transform(axis, forward);

		final Color yellow = Color.yellow;
		final Color color = new Color(255, 255, 0);
		final Appearance fillAppearance = Appearance2.createAppearance(SelectionState.UNSELECTED, strings[3], "", null,
				yellow, view.getCanvas(), true);
		final Appearance markerAppearance = Appearance2.createAppearance(SelectionState.UNSELECTED, strings[27], "",
				null, color, view.getCanvas(), true);
		final Appearance lineAppearance = Appearance2.createAppearance(SelectionState.UNSELECTED, "", "", null, yellow,
				view.getCanvas(), false);

		// view cone seen from above
		final Vertex[] outline = ShapeUtils.createSector(new Vertex(), true, new Vector32(forward),
				new Vector32(rotated), (float) (0.5 * fieldOfView), (float) range, 180);
		if (outline == null)
			return null;

		final Shape3D marker = ModelLoader.createShape(ModelLoader.load(strings[22]), markerAppearance);
		final TransformGroup markerGroup = new TransformGroup();
		markerGroup.addChild(marker);
		final Transform3D markerScale = new Transform3D();
		markerScale.setScale(0.25);
		markerGroup.setTransform(markerScale);

		final Shape3D fill = new Shape3D();
		// One strip count covering the whole outline makes the sector a single polygon, and it is
		// triangulated first so the normal generator and stripifier work on triangles.
		final GeometryInfo info = new GeometryInfo(5);
		info.setCoordinates(outline);
		info.setStripCounts(new int[] { outline.length });
		new Triangulator().triangulate(info);
		new NormalGenerator().generateNormals(info);
		new Stripifier().stripify(info);
		fill.addGeometry(info.getGeometryArray());
		fill.setAppearance(fillAppearance);

		final Shape3D border = new Shape3D(ShapeUtils.createOutline(outline, true, new Color3(yellow), 0.0F));
		border.setAppearance(lineAppearance);

		final Vector3 side = Geometry2.cross(up, direction);
		final CameraTransform transform = new CameraTransform();
		// The group sits 100 units above the camera along y, and the side axis comes from crossing
		// up with the view direction.
		transform.setPosition((Tuple3d) new Point32(position.x, position.y + 100.0, position.z));
		transform.setAxes(side, up, false, false);
		final Matrix4 matrix = transform.getMatrix();

		final TransformGroup transformGroup = new TransformGroup();
		transformGroup.setTransform(new Transform3D(matrix));
		transformGroup.addChild(fill);
		transformGroup.addChild(border);
		transformGroup.addChild(markerGroup);
		// Tags the group with this view and makes the root pickable.
		transformGroup.setUserData(this);
		root.setPickable(true);
		root.addChild(transformGroup);

		// The line from the camera view point to the picked point is added only when showTarget is
		// on and a point is actually picked.
		if (showTarget) {
			final LineFactory lines = getContext().getLineFactory();
			final Point32 target = PickedPoint.current.getPoint();
			if (PickedPoint.current.isSet())
				root.addChild(lines.createLine(yellow, getCanvas().getViewPoint(null), target));
		}
		return root;
	}

	public WalkView3D(final AppContext app, final RenderMode renderMode, final boolean existing, final String label) {
		// Builds the view from app settings (or an empty bag when app is null), sets fixed canvas
		// and input defaults, lays out the panel, sizes it, and ends in fly mode.
		super(app, false, existing, ViewMode.VIEW3D);

		final String station = PaintTarget.currentLabel();

		getCanvas().setEnabledFlag(true);
		// autoLoad defaults to true, but every view built here starts with it off.
		setAutoLoad(false);

		this.renderMode = renderMode;
		this.label = label;

		double range = 500.0;

		final PropertyBag settings = app != null ? getContext().getSettings() : new PropertyBag();
		// Each optional value is read only when its presence key exists in the settings.
		if (settings.contains(strings[16]))
			lightColor = settings.get(strings[32], Color3.class);

		if (settings.contains(strings[21]))
			windowLocation = settings.get(strings[7], int[].class);

		if (settings.contains(strings[15]))
			navigationSpeeds = settings.get(strings[33], double[].class);
		if (settings.contains(strings[6]))
			applyFlag((Boolean) settings.get(strings[14]));

		windowWidth = settings.getInt(strings[9], 500);
		windowHeight = settings.getInt(strings[18], 500);
		range = settings.getDouble(strings[1], range);
		getCanvas().setRange(range);

		// One value, 1.6 by default, is used for both the near and the far setting.
		final double dvalue = settings.get(strings[12], double.class, 1.6);
		getCanvas().setNear(dvalue);
		getCanvas().setFar(dvalue);
		getCanvas().setAutoRepaint(false);
		setIgnoreInput(true);
		setPicking(true);
		setLocked(true);
		// Turns the person-height default of true off for new views.
		setHeight(false);
		setChangeEvent(CameraUpdate.CHANGE_CAMERA_POSITION);

		getCanvas().setPicking(false);
		getCanvas().setPicking(false);

		setupLayout();

		setBounds(windowLocation[0], windowLocation[1], windowWidth, windowHeight);

		// Runs after the layout and bounds are set, because it goes through applyMode, which moves
		// the navigator and calls updateView.
		setNavigationMode(NavigationMode.FLY);

		if (ArrayUtil.find() != null)
			PaintTarget.setCurrentLabel("");
	}

	@Override
	protected List<MapMode> getToolbarItems() {
		// A hidden toolbar yields a new empty list, so nothing is placed on it.
		return toolbarVisible ? super.getToolbarItems() : new ArrayList<>();
	}

	@Override
	protected List<MapMode> getActions() {
		return WalkView3D.primaryActions;
	}

	private void setupLayout() {

		// Hooks the canvas into a BorderLayout with its overlays hidden, then logs the graphics
		// context and the current GL.
		getCanvas().setIgnoreInput(false);
		getCanvas().resetView();

		setLayout(new BorderLayout());
		add(strings[26], getCanvas());

		if (getCanvas() != null) {
			getCanvas().setOverlayVisible(false);
		}

		com.jogamp.opengl.GL gl = null;
		try {
			// Used only for the debug log; when no GL context is current, the GLException is
			// swallowed and gl is logged as null.
			gl = GLContext.getCurrentGL();
		} catch (final GLException e) {
			// no current context; logged as null below
		}

		final GraphicsContext3D graphicsContext3D = getCanvas().getGraphicsContext3D();
		Log.logger.debug(strings[10] + graphicsContext3D + strings[31] + gl);

	}

	@Override
	public Vector3 getUpVector() {
		// Up is always +y here, whatever the camera orientation.
		return new Vector3(0.0, 1.0, 0.0);
	}

	@Override
	public void onBridgeEvent(final Event event, final Object data) {
		// Only UPDATE_3DVIEW triggers a refresh; other bridge events are ignored.
		if (event == Event.UPDATE_3DVIEW)
			refresh(true);
	}

	@Override
	public void actionPerformed(final ActionEvent evt) {
	}

	@Override
	protected boolean isAllowed(final PaintTarget portal) {
		// The three checks are ORed: the superclass decides first, then default preferences allow,
		// then an idle app whose navigator checks the clash code.
		boolean allowed = super.isAllowed(portal);
		if (!allowed) {
			allowed = Preferences2.instance().isUsingDefaults();
		}

		allowed |= !AppContext4.isBusy()
				&& navigator.isChecked(ClashChecks.CLASHES.getCode());
		return allowed;
	}

	/**
	 * Restores the view from child elements of node; a null node does nothing, and missing
	 * children leave those parts unchanged.
	 */
	public void loadFromXml(final Element node, @Nullable2 final Task loader) {
		if (node == null)
			return;

		String val = XmlUtil.getChildText(node, strings[5]);
		if (val != null) {
			// Any text other than the one matching value turns high detail off, not just a missing
			// one.
			final boolean isHighDetail = val.equals(strings[11]);
			setHighDetail(isHighDetail);
		}

		val = XmlUtil.getChildText(node, strings[8]);
		if (val != null)
			setSmooth(val, true);

		Vector3 direction = null;
		val = XmlUtil.getChildText(node, strings[24]);
		if (val != null) {
			// Text "a b c" becomes (-a, c, b); for example "1 2 3" gives (-1, 3, 2). Fewer than
			// three tokens or a bad number throws out of the method.
			final String[] tokens = val.split(" ");
			final double x = -Double.parseDouble(tokens[0].trim());
			double y = Double.parseDouble(tokens[2].trim());
			double z = Double.parseDouble(tokens[1].trim());
			// A nearly vertical direction is pulled back: y becomes 0.9 and z becomes sqrt(1 -
			// 0.81) ≈ 0.436, x is kept, and the vector is then normalised.
			if (Math.abs(y) > 0.99) {
				y = 0.9f;
				z = Math.sqrt(1 - y * y);
			}
			direction = new Vector3(x, y, z);
			direction.normalize();
		}

		Point32 position = null;
		val = XmlUtil.getChildText(node, strings[25]);
		if (val != null) {
			final String[] tokens = val.split(" ");
			final double x = -Double.parseDouble(tokens[0].trim());
			final double y = Double.parseDouble(tokens[2].trim());
			final double z = Double.parseDouble(tokens[1].trim());
			position = new Point32(x, y, z);
		}

		// The camera looks from the position toward a point one unit along the direction, and only
		// when both were read.
		if (position != null && direction != null) {
			final Point32 poi = new Point32(position.x + direction.x, position.y + direction.y, position.z
					+ direction.z);
			getCanvas().lookAt(position, null, poi, null, true, true);
		}

		val = XmlUtil.getChildText(node, strings[40]);
		if (val != null) {
			final String[] tokens = val.split(" ");
			final double x = -Double.parseDouble(tokens[0].trim());
			final double y = Double.parseDouble(tokens[2].trim());
			final double z = Double.parseDouble(tokens[1].trim());
			getCanvas().setOrientation(x, y, z, null);
		}

		val = XmlUtil.getChildText(node, strings[30]);
		// Without a scale element the method ends here; a scale that fails to parse is logged and
		// not applied.
		if (val == null)
			return;
		try {
			final double value = Double.parseDouble(val.trim());
			final float scaleFactor = (float) value;
			getCanvas().setScaleFactor(scaleFactor);
		} catch (final NumberFormatException e) {
			Log.logger.error(strings[37]);
			Log.logger.error(Log.formatException(e));
		}

	}

	/**
	 * Appends one child under element holding the panel id, the label when set, a run status, the
	 * view direction, the camera position, the canvas position when known, and the depth.
	 */
	public void saveToXml(final Document document, final Element element) {

		final Element top = document.createElement(strings[29]);
		final String station = PaintTarget.currentLabel();
		element.appendChild(top);

		Element child = document.createElement(strings[38]);
		child.appendChild(document.createTextNode(getPanelId()));
		top.appendChild(child);

		// the label is written only when set
		if ((getLabel() != null) && !getLabel().equals("")) {
			child = document.createElement(strings[34]);
			child.appendChild(document.createTextNode(String.valueOf(getLabel())));
			top.appendChild(child);
		}

		String status;
		// The first status value is written only while the renderer runs and a current station
		// label exists; every other case writes the second value.
		if (isRunning()) {
			if (station != null) {
				status = strings[35];
			} else {
				ArrayUtil.clear(new ArrayUtil[1]);
				status = strings[19];
			}
		} else {
			status = strings[19];
		}
		child = document.createElement(strings[20]);
		child.appendChild(document.createTextNode(status));
		top.appendChild(child);

		final Vector3 directionV = new Vector3();
		final Vector3 upV = new Vector3();
		final Point32 positionP = new Point32();
		getCanvas().fetchView(directionV, positionP, upV, null);

		// Rounds to three decimals: 1.23456 becomes 1235 after scaling and rounding, then 1.235.
		float nx = (float) Math.round(directionV.x * 1000.0) / 1000;
		float ny = (float) Math.round(directionV.y * 1000.0) / 1000;
		float nz = (float) Math.round(directionV.z * 1000.0) / 1000;
		// A near-vertical z is clamped to 0.9, and y becomes sqrt(1 - 0.81) ≈ 0.436.
		if (Math.abs(nz) > 0.99) {
			nz = 0.9f;
			ny = (float) Math.sqrt(1 - nz * nz);
		}

		// Written as "-x z y", the inverse of the axis conversion used when loading; for example
		// (1.5, 2, 3) is written "-1.5 3.0 2.0".
		String nstr = new StringBuilder().append(-nx) //
				.append(" ").append(nz) //
				.append(" ").append(ny) //
				.toString();

		child = document.createElement(strings[0]);
		child.appendChild(document.createTextNode(nstr));
		top.appendChild(child);

		final float x = (float) Math.round(positionP.x * 1000.0) / 1000;
		final float y = (float) Math.round(positionP.y * 1000.0) / 1000;
		final float z = (float) Math.round(positionP.z * 1000.0) / 1000;
		final String nstr2 = new StringBuilder().append(-x) //
				.append(" ").append(z) //
				.append(" ").append(y) //
				.toString();
		child = document.createElement(strings[39]);
		child.appendChild(document.createTextNode(nstr2));
		top.appendChild(child);

		final Point32 position = getCanvas().getPosition((Viewport) null);

		// This element is written only when the canvas reports a position.
		if (position != null) {

			final float x2 = (float) Math.round(position.x * 1000.0) / 1000;
			final float y2 = (float) Math.round(position.y * 1000.0) / 1000;
			final float z2 = (float) Math.round(position.z * 1000.0) / 1000;
			final String nstr3 = new StringBuilder().append(-x2) //
					.append(" ").append(z2) //
					.append(" ").append(y2) //
					.toString();
			child = document.createElement(strings[23]);
			child.appendChild(document.createTextNode(nstr3));
			top.appendChild(child);
		}

		final double depth = getCanvas().getDepth();
		final float zoffset = (float) Math.round(depth * 1000.0) / 1000;

		final String zoffsetStr = String.valueOf(zoffset);

		child = document.createElement(strings[17]);
		child.appendChild(document.createTextNode(zoffsetStr));
		top.appendChild(child);

	}

	/**
	 * Reads a boolean flag from this view's settings.
	 *
	 * @param setting
	 *            the setting
	 * @return true, if the flag is set
	 */
	@Override
	public boolean isSetting(final String setting) {
		// A null bag or missing key both yield false.
		if (settings == null)
			return false;
		return settings.getBoolean(setting, false);
	}

	@Override
	public List<MenuEntry2> pickObjects(final ActionContext context) {
		// Returns null when there is no context, the menu is hidden, or the context is not an
		// AppContext3; otherwise entries are built at the current mouse position.
		if (getContext() == null || !menuVisible)
			return null;

		final MenuEntryFactory menuFactory = getContext() instanceof AppContext3 app ? app.getActions() : null;
		if (menuFactory == null)
			return null;

		return menuFactory.buildSubItems(context.withPoint(getMousePosition()));
	}

	public boolean isWalking() {
		return navigationMode == NavigationMode.WALK;
	}

	public void toggleNavigationMode() {
		final String station = PaintTarget.currentLabel();
		// From walk it switches to fly and stops there when a station label is current; without a
		// label it falls through and sets walk again. From fly it always goes to walk.
		if (isWalking()) {
			setNavigationMode(NavigationMode.FLY);
			if (station != null)
				return;
		}
		setNavigationMode(NavigationMode.WALK);
	}

	/**
	 * Switches between fly and walk navigation.
	 */
	public void setNavigationMode(final NavigationMode mode) {
		// Any other mode throws before navigationMode changes, so the stored mode is always fly or
		// walk.
		if (mode == NavigationMode.FLY || mode == NavigationMode.WALK)
			navigationMode = mode;
		else
			throw new UnsupportedOperationException(strings[4]);

		applyMode();
	}

	public boolean isReadOnly() {
		return !editingEnabled;
	}

	public void applyMode() {
		final String station = PaintTarget.currentLabel();
		// Stops the navigator's motion before the mode change so it does not keep moving under the
		// new settings.
		navigator.setMoving(false);

		navigationChange = CameraUpdate.CHANGE_CAMERA_POSITION;
		if (isWalking()) {
			// In walk mode without a current station label, fly is applied right after walk and so
			// is the mode left in effect.
			super.applyNavigationMode(NavigationMode.WALK);
			if (station == null)
				super.applyNavigationMode(NavigationMode.FLY);
		} else
			super.applyNavigationMode(NavigationMode.FLY);

		navigator.setSpeed((float) navigator.getSpeedValue());

		final Vector3 direction = new Vector3();
		final Point32 position = new Point32();
		navigator.getView(direction, position, null, null);

		// Moves the navigator along its view direction by its scale and sets its height from the
		// canvas before updateView redraws.
		final Point32 cameraPosition = Geometry2.offset(position, direction, navigator.getScale());
		navigator.setPosition(cameraPosition.x, cameraPosition.y, cameraPosition.z, null);

		navigator.setHeight(getCanvas().getHeightValue());
		updateView();

	}

	/**
	 * Returns false and leaves the camera untouched when no floor is found; otherwise it moves the
	 * camera to the floor height and raises it along +y by the speed scale.
	 */
	public boolean snapToGround() {
		final Appearance2 canvas = getCanvas();
		final TransformMatrix transform = new TransformMatrix();
		canvas.getTransform().get(transform);
		Point32 cameraPosition = CloudUtils.getTranslation(transform);
		final Float floorHeight = findFloorHeight(cameraPosition, canvas);
		if (floorHeight == null)
			return false;

		cameraPosition = new Point32(cameraPosition.x, floorHeight.floatValue(), cameraPosition.z);
		final float scale = Settings.getSpeedScale();
		cameraPosition = Geometry2.offset(cameraPosition, new Vector3(0.0, 1.0, 0.0), scale);

		CloudUtils.setTranslation(transform, (Positionable) cameraPosition);
		canvas.setTransform(new Transform3D(transform), null, true);
		return true;
	}

	/**
	 * Combines two downward probes: one single pick, and the average over a grid from
	 * averageHeight.
	 */
	public static Float findFloorHeight(@NonNull final Point32 startPoint,
			@NonNull final Appearance2 canvas) {
		final Vector3 downDir = new Vector3(0.0, -1.0, 0.0);
		final PickHit simpleHit = canvas.pick(startPoint, downDir);
		final Float simpleDown = simpleHit != null ? new Float(simpleHit.getRoot().getPosition().y) : null;
		final Float down = averageHeight(startPoint, downDir, canvas);

		if (down == null && simpleDown == null) {
			Log.logger.warn(strings[36] + TransformUtils.formatPoint(startPoint));
			return null;
		}

		Float result;
		// With one probe missing the other is used; with both present the one nearer the start
		// height wins, and a tie goes to the single pick. For example, from y 10 an average of 1.2
		// (off by 8.8) beats a single hit of 0.9 (off by 9.1).
		if (down == null)
			result = simpleDown;
		else if (simpleDown == null)
			result = down;
		else {
			// prefer the hit closer to the start height
			result = Math.abs(down.floatValue() - startPoint.y) < Math.abs(simpleDown.floatValue() - startPoint.y) ? down
					: simpleDown;
		}
		Log.logger.debug(String.format(strings[28], result));
		return result;
	}

	@Override
	protected void positionCamera(final Point32 position, final Element2 entry, final boolean apply) {
		final String station = PaintTarget.currentLabel();
		// The superclass always gets a null entry and apply false; this method then applies the
		// view itself.
		super.positionCamera(position, null, false);
		if (apply) {
			if (entry == null) {
				// With no entry, the camera looks at the position from a point 1.5 times the
				// up-axis direction away from it.
				final Vector3 direction = Geometry2.directionTo(position, getCanvas().getUpAxis());
				direction.scale(1.5);

				final Point32 lookPoint = Geometry2.pointOnCurve((Coordinate) position, (Curve) direction);
				getCanvas().lookAt(lookPoint, null, position, null, false, false);
			}
			if (entry != null || station == null)
				getCanvas().setAngles(entry.getFrame().getPosition(), entry.getFrame().getRotation(), false);
		}
		// The point of interest is always set to the position, whether or not apply is set.
		getCanvas().setPointOfInterest(position, null);
	}

	@Nullable2
	public static Float averageHeight(@NonNull final Point32 startPoint,
			@NonNull final Vector3 downDir,
			@NonNull final Appearance2 canvas) {

		float totalHeight = 0f;
		final String station = PaintTarget.currentLabel();
		int count = 0;
		final float spacing = 0.15f;

		// sample a 3x3 grid around the start point
		final int edgeDist = 2;
		// u and v each run -1, 0, 1, so nine rays start on a 3x3 grid spaced 0.15 apart, covering
		// ±0.15 around the start point in x and z.
		for (int u = -1; u < edgeDist; u++) {
			for (int v = -1; v < edgeDist; v++) {
				final Point32 newPoint = new Point32(startPoint.x + u * spacing, startPoint.y, startPoint.z + v
						* spacing);
				final RayQuery ray = new RayQuery(newPoint, downDir);
				final PickHit result = canvas.pick(ray, 2, false, 0, false);
				if (result != null && result.getSceneNode() != null) {
					totalHeight += (float) result.getSceneNode().y;
					count++;
				}
			}
		}

		// Returns null when no ray hits; otherwise the mean height of the hits only, so hits at
		// 1.0 and 1.2 with seven misses give 1.1.
		if (count == 0)
			return null;
		return totalHeight / count;
	}

	@Override
	protected boolean handleDrop(final DropTargetDropEvent dtde) {

		final Transferable locTransferable = dtde.getTransferable();

		FlavorTransferable transferable = null;
		try {
			// A transfer that is not a FlavorTransferable, or that fails to read, is logged and
			// rejected.
			transferable = (FlavorTransferable) locTransferable.getTransferData(FlavorTransferable.flavor);
		} catch (final Exception e) {
			Log.logger.debug(Log.formatException(e));
			return false;
		}

		if (!transferable.hasContent())
			return false;

		final AppContext context = AppContext.current();
		if (context == null)
			return false;

		final NodeLike source = transferable.getSource();
		// Only LoadedScene sources are attached to this view; other sources are still reported as
		// handled with true.
		if (source instanceof LoadedScene)
			((LoadedScene) source).attachTo(this);

		return true;
	}
}
