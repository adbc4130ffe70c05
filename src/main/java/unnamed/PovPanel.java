package unnamed;

import geometry.Color3;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable2;

import app.resource.AppConfig;

import scene.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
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

/**
 * Panel showing the panoramic image of a camera, with its own navigation history.
 */
public class PovPanel extends Displayable implements ActionListener, RendererListener {

	private static final long serialVersionUID = 1L;

	public static final String VIEW_NAME;
	public static final String KEY_NAME;
	public static final String CLASS_NAME;
	AppConfig<Camera> locatorBinding = AppConfig.of(this);

	private static final ArrayList<PovPanel> instances;
	private static final long REPAINT_DELAY_NS = 150_000_000;
	private static PovPanel activeInstance;
	protected ImagePanel2 overlay = null;
	private final List<CameraState> history = new ArrayList<CameraState>();
	private int historyIndex = 0;
	private ViewController viewController = null;
	private Selector renderer = null;
	private boolean interactive = true;
	private boolean flat = false;
	private double fieldOfView = 135d;
	private String title = "";
	private Camera currentLocator;
	protected boolean preloaded;
	private int counter = 0;
	private Runnable repaintTask = () -> this.repaintNow();
	private boolean repaintPending;
	private boolean infoShown;

	/** What the panel's renderer is doing: the repaint and the image callbacks read it. */
	static final class RenderState {
		boolean rendering;
		boolean fastMode;
		boolean forced;
		boolean suspended;
		boolean accepting = true;
		boolean dirty;
		boolean loading;

		/** Notes whether the renderer that is about to be replaced was drawing. */
		void track(Selector current) {
			rendering = current != null && current.isEnabled();
		}
	}

	private final RenderState renderFlags = new RenderState();
	private final Application2 application;
	private Anchor level;
	private ControlMode controlMode;
	private final Set<Capability> capabilities = EnumSet.noneOf(Capability.class);
	private final Set<QualityLevel> availableQualities = EnumSet.noneOf(QualityLevel.class);
	private MotionMode motionMode;
	private Alignment alignment;
	private ItemGroup2 selectedGroup;
	private final SceneRoot sceneRoot = new SceneRoot();
	private boolean statusBarVisible;
	private boolean showRepresentatives;
	private static int viewCount;
	private final int viewId = ++viewCount;
	private final Point rulerLocation = new Point(10, 10);
	private static final int ONE_SECOND_MS = 1000;
	private static final int FADE_DURATION_MS = 200;
	private static final String[] strings;

	static {
		String[] decoded = new String[73];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		int key = 1;
		boolean lastBlob = false;
		// the encoded strings are stored as length-prefixed parts in two blobs
		while (true) {
			position++;
			decoded[count++] = decodeString(blob.substring(position, position + partLength), key);
			if ((position += partLength) < blobLength) {
				partLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			partLength = '6';
			position = -1;
			key = 41;
			lastBlob = true;
		}
		strings = decoded;
		CLASS_NAME = strings[53];
		VIEW_NAME = strings[50];
		KEY_NAME = strings[1];
		instances = new ArrayList<PovPanel>();
	}

	private static String decodeString(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 121;
				break;
			case 4:
				mask = 42;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 52;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public boolean matchesLocator(Camera camera) {
		return camera.hasBinding(locatorBinding);
	}

	public static PovPanel getFirstVisible() {
		if (activeInstance != null) {
			return activeInstance;
		}
		for (PovPanel panel : instances) {
			if (panel.isReady()) {
				return panel;
			}
		}
		if (instances.size() > 0) {
			return instances.get(0);
		}
		return null;
	}

	public List<CameraState> getHistory() {
		return history;
	}

	public int getHistoryIndex() {
		return historyIndex;
	}

	public void setHistoryEntry(int index, CameraState oldEntry, CameraState newEntry) {
		if (historyIndex == index && !newEntry.isSameLocator(oldEntry)) {
			while (history.size() > index + 1 && history.size() > 0) {
				history.remove(history.size() - 1);
			}
			historyIndex = history.size();
			history.add(newEntry);
		}
	}

	/** Turns the canvas to the state's camera, with the state's field of view where it has one. */
	private void applyCamera(Camera locator, Camera view, Double fov) {
		if (fov != null) {
			fieldOfView = fov;
		}
		getCanvas().lookAt(new Point32(view.getPosition()), locator.getReader());
	}

	@Override
	public void showLocator(CameraState state, Anchor view, Selector rendererToUse, TimedPaintAnimation animation) {
		Camera locator = state.getLocator();
		if (animation != null) {
			new TimedPaintAnimation(this, Easing.FADE_IN, FADE_DURATION_MS, true);
			animation.detach();
		}
		Camera oldLocator = currentLocator;
		if (oldLocator != null) {
			if (oldLocator != locator) {
				oldLocator.unbind(locatorBinding);
				Camera oldLocatorSibling = oldLocator.getSibling();
				if (oldLocatorSibling != null) {
					oldLocatorSibling.unbind(locatorBinding);
				}
			}
		}
		if (locator != null) {
			locator.bind(locatorBinding);
			applyCamera(locator, state.getLocator(), state.getFov());
			getCanvas().getRenderer().setSelector(rendererToUse);
			centerMapOn(locator.getTarget());
			CameraState currentState = getCurrentEntry();
			setHistoryEntry(historyIndex, currentState, state);
		}
		currentLocator = locator;

		renderer = rendererToUse;
		viewController.setCamera(locator, getTitle(), isFlat(), view);
		refreshRenderer();
		updateOverlay();
		refreshPreview();
		onLocatorSwap(oldLocator, locator);
		getRenderState().dirty = true;
		setWaiting(true);
		setImageReady(rendererToUse.hasImage());
		fireEvent(EventType.EVT_TYPE_IMAGE_OK);
		Application2.runOnInstance((Consumer<Application2>) given -> {
			given.fireLocatorChanged(this, oldLocator, locator);
			given.fireAction(ActionType.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
		});
		getCanvas().setFrozen(false);
		scheduleRepaint();
	}

	/**
	 * Centers the map panel on the given target if the map is shown.
	 */
	public boolean centerMapOn(@Nullable2 CommandTarget target) {
		if (application == null) {
			return false;
		}
		Map2DPanel mapPanel = application.getMapPanel();
		if (target != null && !(ViewSettings.getInstance().getMapScale() <= 0.0F) && mapPanel != null
				&& mapPanel.isReady()) {
			return application.focus(target, false, false);
		}
		return false;
	}

	@Nullable2
	private CameraState getCurrentEntry() {
		if (history.size() > historyIndex && historyIndex >= 0) {
			return history.get(historyIndex);
		}
		Log.logger.warn(strings[72], Integer.valueOf(historyIndex));
		return null;
	}

	/**
	 * Replaces the cameras of the history by the ones found in the given lookup.
	 * 
	 * @return true if the history could be kept
	 */
	public boolean remapHistory(CameraLookup lookup) {
		ArrayList<CameraState> entries = new ArrayList<>();
		int index;
		synchronized (history) {
			entries.addAll(history);
			index = historyIndex;
		}
		ArrayList<CameraState> remapped = new ArrayList<>();
		int newIndex = index;
		if (lookup != null) {
			int position = 0;
			for (CameraState entry : entries) {
				Camera camera = entry.getLocator();
				Camera parent = entry.getLocator().getParent();
				if (parent == null) {
					parent = camera;
				}
				boolean flatCamera = camera.isFlat();
				Camera byName = parent != null ? lookup.findByName(parent.getName()) : null;
				Camera replacement = lookup.findById(camera.getUuid());
				if (replacement == null && byName != null) {
					replacement = byName;
					if (flatCamera) {
						replacement = replacement.toFlat();
					}
				}
				if (replacement != null) {
					remapped.add(new CameraState(this, replacement, entry.getFov(), entry.getCameraType()));
				} else if (newIndex > 0 && position <= index) {
					newIndex--;
				}
				position++;
			}
		} else {
			newIndex = 0;
		}
		synchronized (history) {
			history.clear();
			if (remapped.isEmpty() || historyIndex != newIndex || newIndex >= remapped.size()) {
				return false;
			}
			history.addAll(remapped);
			return true;
		}
	}

	public boolean canSwitchQuality() {
		if (isLoaded() && !isHighQualityMode()) {
			return false;
		}
		return true;
	}

	@Override
	@Exported
	public String getTypeName() {
		return PanelKind.POV.name();
	}

	@Override
	public boolean canDisplay() {
		if (!super.canDisplay()) {
			return false;
		}
		if (getCurrentLocator() != null && !getCurrentLocator().isFlat()) {
			LayerSet layerSet = getCurrentLocator().getLayerSet();
			if (layerSet == null) {
				Log.logger.error(strings[40]);
				return false;
			}
			if (layerSet.getImage(true) != null) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean canAccept(@Nullable2 Defaults2 source) {
		if (source == null) {
			return false;
		}
		switch (source.getMode()) {
		case POV:
			return source != this;
		case TOP_VIEW:
			return canShowLocation(source.getSelectedNode());
		case VIEW3D:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Checks if the target location can be legitamitely displayed.
	 * 
	 * @param u
	 *            Location to check
	 * @return true if the location can be shown, false otherwise
	 */
	private boolean canShowLocation(@Nullable2 NodeCommands u) {
		if (u == null) {
			return false;
		}
		Camera locator = getCurrentLocator();
		if (locator == null) {
			return false;
		}
		return ActionDispatcher.getInstance().canShow(u, locator);
	}

	@Override
	public BranchGroup getLinkedGroup(Defaults2 source, BranchGroup original) {
		if (source instanceof Map2DPanel) {
			Map2DPanel mapWindow = (Map2DPanel) source;
			return buildPointerGroup(mapWindow, original);
		}

		return null;
	}

	public BranchGroup buildOverlayGroup() {
		Cursor3D pointer = application.getCursor3D();
		if (currentLocator != null && cursorEnabled && isCursorVisible() && !currentLocator.isFlat()) {
			if (application.isMeasuring() || application.isTracking()) {
				Point32 pos = pointer.getPosition();
				if (pos != null) {
					BranchGroup group = pointer.buildCursor(getColor(), getCanvas().getEyePosition(null), pos);
					group.setCapability(BranchGroup.ALLOW_DETACH);
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the view cone of the current camera as shown in the given map panel.
	 *
	 * @param mapWindow
	 *            The map panel showing the pointer
	 * @param original
	 *            The original group
	 * @return group of the pointer, or null if none is shown
	 */
	public BranchGroup buildPointerGroup(Map2DPanel mapWindow, BranchGroup original) {
		if (!isVisible() || getCurrentLocator() == null || isHidden()) {
			return null;
		}
		ViewSettings mapViewSettings = mapWindow.getViewSettings();
		if (mapViewSettings == null) {
			return null;
		}
		if (!mapViewSettings.isPovShown() && !mapViewSettings.isConeShown()) {
			return null;
		}
		Camera locator = getCurrentLocator();
		if (locator.getParent() != null)
			locator = locator.getParent();
		CommandTarget pd = locator.getTarget();
		if (!canAccept(mapWindow))
			return null;
		double pointerHeight = application.getSettings().getDouble(strings[37], 25d);
		if (!(mapViewSettings.getPointerHeight() == -1f))
			pointerHeight = mapViewSettings.getPointerHeight();
		if (pd == null && locator.getParent() != null) {
			pd = locator.getParent().getTarget();
		}
		if (pd == null)
			return null;
		ItemGroup2 currentLocator = pd.getGroup();

		SelectionState s = SelectionState.UNSELECTED;
		if (currentLocator.isSelected()) {
			s = SelectionState.SELECTED;
		} else if (currentLocator.isHovered()) {
			s = SelectionState.HOVERED;
		}

		Vector32 up = Geometry2.up();
		int width = getCanvas().getWidth();
		int height = getCanvas().getHeight();
		if (width == 0 || height == 0)
			return null;
		BranchGroup pointerGroup = new BranchGroup();
		pointerGroup.setCapability(BranchGroup.ALLOW_DETACH);

		Vector3 axis = new Vector3();
		Point32 globalCenter = new Point32();
		Vector3 viewDir = new Vector3();
		getCanvas().readView(axis, globalCenter, viewDir, null);
		double fov = getCanvas().getFieldOfView();

		double h = pointerHeight * Math.sin((float) (0.5 * fov)) / ((double) width / (double) height);

		Vector3 rightViewVec = Geometry2.cross(viewDir, axis);

		AxisFrame frame = new AxisFrame();
		frame.setOrigin((Tuple3d) new Point32(globalCenter.x, globalCenter.y + 100, globalCenter.z));
		frame.setAxes(rightViewVec, viewDir, false, false);
		Matrix4d trans = frame.toMatrix();

		TransformGroup transformGroup = new TransformGroup();
		transformGroup.setTransform(new Transform3D(trans));
		transformGroup.setUserData(this);

		pointerGroup.setPickable(true);
		pointerGroup.setUserData(this);
		pointerGroup.addChild(transformGroup);

		Color col = getColor();
		Appearance bright = Appearance2.createAppearance(s, strings[22], "", null,
				col, mapWindow.getCanvas(), true);
		Appearance transparent = Appearance2.createAppearance(s, "", "", null,
				col, mapWindow.getCanvas(), false);

		String pointerStyle = application.getSettings().getString(strings[20], strings[23]);
		if (pointerStyle.equals(strings[53])) {
			Vector3 pA = new Vector3(0, h, pointerHeight);
			pA.normalize();
			Vector3 wA2 = Geometry2.crossUp(up, pA);

			Vector3 pB = new Vector3(0, -h, pointerHeight);
			pA.normalize();
			Vector3 wB2 = Geometry2.crossUp(up, pB);

			Point3f[] circle1 = ShapeFactory.arc(new Point3f(), true, new Vector32(pA),
					new Vector32(wA2), (float) (0.5 * fov), (float) pointerHeight, 180);
			Point3f[] circle2 = ShapeFactory.arc(new Point3f(), true, new Vector32(pB),
					new Vector32(wB2), (float) (0.5 * fov), (float) pointerHeight, 180);

			// *** Shape 1

			if (circle2 == null || circle1 == null)
				return null;

			Shape3D shapeBright1;
			shapeBright1 = new Shape3D();
			GeometryInfo geoInfo1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			geoInfo1.setCoordinates(circle1);
			geoInfo1.setStripCounts(new int[] { circle1.length });
			new Triangulator().triangulate(geoInfo1);
			new NormalGenerator().generateNormals(geoInfo1);
			new Stripifier().stripify(geoInfo1);
			shapeBright1.addGeometry(geoInfo1.getGeometryArray());
			shapeBright1.setAppearance(bright);

			Shape3D shapeTransparent1;
			shapeTransparent1 = new Shape3D(ShapeFactory.outline(circle1, true, new Color3(col), 0));

			shapeTransparent1.setAppearance(transparent);

			// *** Shape 2

			Shape3D shapeBright2;
			shapeBright2 = new Shape3D();
			GeometryInfo geoInfo2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			geoInfo2.setCoordinates(circle2);
			geoInfo2.setStripCounts(new int[] { circle2.length });
			new Triangulator().triangulate(geoInfo2);
			new NormalGenerator().generateNormals(geoInfo2);
			new Stripifier().stripify(geoInfo2);
			shapeBright2.addGeometry(geoInfo2.getGeometryArray());
			shapeBright2.setAppearance(bright);

			Shape3D shapeTransparent2;
			shapeTransparent2 = new Shape3D(ShapeFactory.outline(circle2, true, new Color3(col), 0));

			shapeTransparent2.setAppearance(transparent);

			// *** Shape 3
			Shape3D shapeBright3;
			shapeBright3 = new Shape3D();
			GeometryInfo geoInfo3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			Point3f[] connect1 = new Point3f[3];
			connect1[0] = circle1[circle1.length - 1];
			connect1[1] = circle2[0];
			connect1[2] = circle1[0];
			geoInfo3.setCoordinates(connect1);
			geoInfo3.setStripCounts(new int[] { connect1.length });
			shapeBright3.addGeometry(geoInfo3.getGeometryArray());
			shapeBright3.setAppearance(bright);

			Shape3D shapeTransparent3;
			shapeTransparent3 = new Shape3D(ShapeFactory.outline(connect1, true, new Color3(col), 0));
			shapeTransparent3.setAppearance(transparent);

			// *** Shape 4
			Shape3D shapeBright4;
			shapeBright4 = new Shape3D();
			GeometryInfo geoInfo4 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			Point3f[] connect2 = new Point3f[3];
			connect2[0] = circle1[circle1.length - 1];
			connect2[1] = circle1[circle1.length - 2];
			connect2[2] = circle2[circle2.length - 2];
			geoInfo4.setCoordinates(connect2);
			geoInfo4.setStripCounts(new int[] { connect2.length });
			shapeBright4.addGeometry(geoInfo4.getGeometryArray());
			shapeBright4.setAppearance(bright);

			Shape3D shapeTransparent4;
			shapeTransparent4 = new Shape3D(ShapeFactory.outline(connect2, true,
					new Color3(col), 0));
			shapeTransparent4.setAppearance(transparent);

			transformGroup.addChild(shapeBright1);
			transformGroup.addChild(shapeTransparent1);
			transformGroup.addChild(shapeBright2);
			transformGroup.addChild(shapeTransparent2);
			transformGroup.addChild(shapeBright3);
			transformGroup.addChild(shapeTransparent3);
			transformGroup.addChild(shapeBright4);
			transformGroup.addChild(shapeTransparent4);

			return pointerGroup;
		}

		Vector3 result = new Vector3(0, 0, pointerHeight);
		result.normalize();
		Vector3 result2 = Geometry2.crossUp(up, result);

		Point3f[] halfArcA = ShapeFactory.arc(new Point3f(), true,
				new Vector32(result), new Vector32(result2), (float) (0.5 * fov),
				(float) pointerHeight, 180);

		if (halfArcA == null)
			return null;
		Shape3D shape = new Shape3D();
		GeometryInfo geoInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		geoInfo.setCoordinates(halfArcA);
		geoInfo.setStripCounts(new int[] { halfArcA.length });
		new Triangulator().triangulate(geoInfo);
		new NormalGenerator().generateNormals(geoInfo);
		new Stripifier().stripify(geoInfo);
		shape.addGeometry(geoInfo.getGeometryArray());
		shape.setAppearance(bright);

		new Shape3D(ShapeFactory.outline(halfArcA, true, new Color3(col), 0)).setAppearance(transparent);

		transformGroup.addChild(shape);

		return pointerGroup;
	}

	public void refreshRenderer() {
		if (renderer == null) {
			return;
		}
		renderer.refresh();
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean flag) {
		this.interactive = flag;
		getCanvas().refresh();
		scheduleRepaint();
	}

	public boolean isRendering() {
		if (renderer != null)
			return renderer.isEnabled();
		else
			return Selector.enabledByDefault;
	}

	/** @return whether the panel can't take a change of its images yet: no camera's image is loaded */
	public boolean isNotLocked() {
		return !isLoaded();
	}

	/** @return whether the panel shows its marker (see {@link #setMarkerVisible(boolean)}) */
	public boolean isMarked() {
		return !getControls().options.markerHidden;
	}

	/** @return whether the images shown are chosen automatically */
	public boolean isAutoEnabled() {
		return level != null && level.isAuto();
	}

	/** The extra action of the panel's dock: puts the view back to its start. */
	public void triggerAction() {
		resetView();
	}

	public void setMarkerVisible(boolean flag) {
		Selector currentRenderer = this.renderer;
		if (currentRenderer != null)
			currentRenderer.setEnabled(flag);
		getControls().options.markerHidden = !flag;
	}

	public ShaderAttributeValue getShaderAttribute(String attributeName) {
		return null;
	}

	public boolean isFlat() {
		return flat;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	public double getFieldOfView() {
		return fieldOfView;
	}

	public void setPreloaded(boolean flag) {
		preloaded = flag;
	}

	public boolean isPreloaded() {
		return preloaded;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	protected void requestLevel(Anchor requestedLevel, boolean force, boolean preview) {
		if (requestedLevel == null) {
			Log.logger.error(strings[7]);
			return;
		}
		if (!force && getLevel() != null && getLevel().equals(requestedLevel))
			return;

		level = requestedLevel;

		if (preview) {
			return;
		}
		if (isHighQualityMode() && requestedLevel.getColorType() == ColorType.GRAY)
			return;
		synchronized (this) {
			if (renderer != null) {
				renderFlags.rendering = renderer.isEnabled();
			}
		}
		boolean recreateView = currentLocator == null || !currentLocator.hasLevel(requestedLevel.derive(false), false);
		openLocator(currentLocator, null, null, recreateView, getCanvas().getFieldOfView(), requestedLevel, true);
	}

	private void refreshPreview() {
		if (!Config.isSupported() || !getCurrentLocator().hasPreview())
			return;
		getCurrentLocator().setPreview((BufferedImage) null, false);
		Config config = Config.getInstance();
		if (!config.isEnabled())
			return;
		ProjectReader panoramaData = ActionDispatcher.lookup(currentLocator, ProjectReader.class);
		if (panoramaData == null) {
			Log.logger.error(strings[70]);
			return;
		}
		Project project = panoramaData.getProject();
		if (project == null) {
			Log.logger.error(strings[32]);
			return;
		}
		config.apply(this, Application2.getOrDefault(Application2::isPreviewHighQuality, false) && project.isHighResolution());
	}

	public void applyZoom(double zoom) {
		if (!Application2.debugZoom)
			return;
		Log.logger.warn(strings[33]);
	}

	public PovPanel(Camera locator, Application2 o, boolean automatic,
			boolean shortcut) {
		super(o, shortcut, true, ViewMode.POV);
		application = o;
		overlay = new ImagePanel2(null);
		add(overlay);

		getCanvas().setAutoRotate(false);

		controlMode = ControlMode.DEFAULT;

		// now apply saved settings
		if (o != null) {
			Attributes2 config = o.getSettings();
			if (config != null) {
				controlMode = parseControlMode((String) config.get(strings[10]));
				fieldOfView = (double) config.get(strings[69]);
				if (config.contains(strings[24]))
					level = ((double) config
							.get(strings[54]) == 0.0) ? Anchor.MINIMAL
							: Anchor.STANDARD;
			}
		}
		getCanvas().setNavigationEnabled(true);
		setStatusBarVisible(false);
		getCanvas().setPickingEnabled(true);
		setZoomEnabled(true);
		setRotateEnabled(true);
		setPanEnabled(true);
		enableCapability(Capability.CHANGE_CAMERA_FIELD_OF_VIEW);
		getCanvas().setShowGrid(false);

		getCanvas().setShowHorizon(true);
		getCanvas().setBackgroundPreset(AppearanceFactory.STANDARD);

		BorderLayout layout = new BorderLayout();
		setLayout(layout);

		add(strings[59], getCanvas());

		viewController = new ViewController(locator, level, title, automatic);
		getCanvas().setViewController(viewController);

		getCanvas().setTransform(viewController.getTransform(), locator == null ? null : locator.getReader(), false);

		setSelectedGroup((ItemGroup2) null);

		if (getCurrentLocator() != null) {
			Point32 p = new Point32(getCurrentLocator().getPosition());
			getCanvas().lookAt(p, getCurrentLocator().getReader());
		}
		final PovPanel self = this;
		try {
			overlay.setUrl(ResourceLocator.getResourceUrl(strings[63]));
			overlay.addMouseListener(new OverlayMouseListener(
					this, self, o));
		} catch (Exception ex) {
			Log.logger.error(strings[13]);
			Log.logger.error(Log.stackTrace(ex));
		}

		setQualityAvailable(QualityLevel.SCAN, Application2.scanEnabled, false);
		setQualityAvailable(QualityLevel.UHD, Application2.uhdEnabled, false);
		setQualityAvailable(QualityLevel.SCANUHD, Application2.scanEnabled
				|| Application2.uhdEnabled, false);
		getCanvas().setShowLabels(false);

		getCanvas().initialize();

		if (getRuler() != null) {
			Camera camera = getCanvas().getViewController().getCamera();
			if (camera != null) {
				if (o != null) {
					CommandTarget pd = camera.getTarget();
					if (pd != null) {
						getRuler().setBounds(rulerLocation.x, rulerLocation.y, 200,
								200);
						getRuler().setSelection(pd.getNode());
						getRuler().drawScaled(camera.getPosition(), camera.getReader(), 3, 5);
						getRuler().getView().showNode(pd.getNode(), null, null);
					}
				}
			}
			if (getWidth() < 500 || getHeight() < 500) {
				getRuler().setVisible(false);
			} else {
				getRuler().setVisible(true);
			}
		}
		instances.add(this);
		getCanvas().addPaintHook((PaintHook) this::onPaint);
		setMotionMode(MotionMode.STATIONNARY);
		setAlignment(Alignment.CENTER);
	}

	@Override
	protected boolean onPaint(PaintTarget how) {
		if (renderer != null) {
			if (how == PaintTarget.PRE_RENDER) {
				renderer.prepare();
			}
		}
		if (Selector.postRenderEnabled && how == PaintTarget.POST_RENDER && renderer != null) {
			if (renderer.update(getCanvas(), false) || super.onPaint(how)) {
				return true;
			}
			return false;
		}
		return super.onPaint(how);
	}

	/**
	 * @param direction +1=Forward, -1 = Back
	 * 
	 */
	@Override
	public void moveHistory(int direction) {

		if (CollectionUtil.isEmpty(history))
			return;
		int newHistoryIndex = historyIndex + direction;
		if (newHistoryIndex < 0)
			newHistoryIndex = 0;
		if (newHistoryIndex >= history.size())
			newHistoryIndex = history.size() - 1;
		CameraState state = null;
		if (history.size() > newHistoryIndex) {
			state = history.get(newHistoryIndex);
		}

		if (state != null) {
			Attributes2 arguments = new Attributes2();
			arguments.put(strings[44], this);
			arguments.put(strings[18],
					state.getLocator());
			arguments.put(strings[21], true);
			arguments.put(strings[57],
					state.getLocator());
			arguments.put(strings[36], state
					.getFov());
			if (application.dispatch(ActionType.SET_POV_PANEL, arguments) != null) {
				historyIndex = newHistoryIndex;
			}
		}
	}

	@Override
	public String[] getBackHistory() {
		synchronized (this) {
			int end = historyIndex > 0 ? historyIndex : 0;
			String[] backIds = new String[end];
			for (int i = 0, n = end; i < n; i++) {
				backIds[i] = history.get(end - i - 1).getLocatorName();
			}
			return backIds;
		}
	}

	@Override
	public String[] getForwardHistory() {
		synchronized (this) {
			int end = history.size() - (historyIndex + 1);
			if (end <= 0) {
				end = 0;
			}
			String[] forwardIds = new String[end];
			for (int i = 0, n = end; i < n; i++) {
				forwardIds[i] = history.get(historyIndex + i + 1).getLocatorName();
			}
			return forwardIds;
		}
	}

	public void removeLocator(Camera locatorToRemove) {
		boolean update = false;
		for (int i = history.size() - 1; i >= 0; i--) {
			CameraState state = history.get(i);
			if (state.getLocator().equals(locatorToRemove)) {
				if (historyIndex >= i) {
					historyIndex--;
				}
				history.remove(i);
				update = true;
			}
		}
		if (update) {
			fireEvent(EventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	@Override
	public boolean isHighlighted() {
		return selectFlag(getCurrentLocator());
	}

	private boolean selectFlag(Camera locatorToRemove) {
		if (locatorToRemove != null && locatorToRemove.isFlat()) {
			return SettingsManager.highlightFlat;
		}
		return SettingsManager.highlightSpherical;
	}

	/**
	 * Updates the icon of the overlay button.
	 * 
	 * @param forceFast
	 *            if true, the icon for the fast image is always shown
	 */
	@Override
	public void updateImageUrl(boolean forceFast) {
		if (overlay == null)
			return;
		URL newPath = null;
		if (forceFast)
			newPath = ResourceLocator.getResourceUrl(strings[38]);
		else if (isHighQualityMode())
			newPath = ResourceLocator.getResourceUrl(strings[16]);
		else
			newPath = ResourceLocator.getResourceUrl(strings[5]);
		if (overlay.getUrl() != newPath) {
			overlay.setUrl(newPath);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(strings[67])) {
			// no action is bound to this command
		}
	}

	@Override
	public Vector3 getUpVector() {
		Vector3 up = new Vector3(0, 1, 0);
		if (getCanvas().getViewController() != null && getCanvas().getViewController().getCamera() != null)
			up = getCanvas().getViewController().getCamera().getUpVector();
		return up;
	}

	@Override
	public void disposeRenderer() {
		if (renderer != null) {
			renderer.release();
		}
		super.disposeRenderer();
	}

	public boolean isInfoShown() {
		return infoShown;
	}

	@Override
	public void scheduleRepaint() {
		if (repaintPending)
			return;
		repaintPending = true;
		try {
			PickManager.reschedule(repaintTask, REPAINT_DELAY_NS, ONE_SECOND_MS);
		} finally {
			repaintPending = false;
		}
	}

	protected void repaintNow() {
		updateImageUrl(!isLoaded() || (renderFlags != null && renderFlags.fastMode));
		boolean isSelectedPov = SettingsManager.showIndicator;
		boolean renderIndicator = renderer != null && renderFlags != null && !renderFlags.fastMode
				&& isSelectedPov && isHighlighted();
		if (renderIndicator)
			renderer.showIndicator();
		super.scheduleRepaint();
	}

	@Override
	public void onVisibilityChange(boolean visible) {
		if (!isVisible())
			return;
		if (currentLocator != null) {
			currentLocator.unbind(locatorBinding);
		}
		if (visible) {
			requestLevel(getLevel(), true, false);
		}
		if (renderer != null) {
			renderer.setLevel(getLevel());
		}
	}

	@Override
	public void setActive(boolean active) {
		boolean wasReady = isReady();
		super.setActive(active);
		if (active && activeInstance == null) {
			activeInstance = this;
		}
		if (!active && activeInstance == this) {
			activeInstance = null;
		}
		fireEvent(active ? EventType.EVT_TYPE_OPEN : EventType.EVT_TYPE_CLOSE);
		boolean force = true;
		if (!active && wasReady) {
			openLocator(null, null, null, false, 0.0, null, force);
		}
		if (active && !wasReady) {
			openLocator(currentLocator, null, null, false, null, null, force);
		}
	}

	@Override
	public void deactivate() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.deactivate();
	}

	public void loadFromXml(Element element, BackgroundTask pk) {
		if (element == null || application == null) {
			return;
		}
		setInteractive(XmlUtils.readFlag(
				element, strings[0]));
		String uuid = XmlUtils.readText(element, strings[4]);
		String state = XmlUtils.readText(element, strings[31]);
		double zoom = Double.parseDouble(XmlUtils.readText(element, strings[2]));
		String[] coordinate = XmlUtils.readText(element,
				strings[35]).split(" ");
		double x = -Double.parseDouble(coordinate[0].trim());
		double y = Double.parseDouble(coordinate[2].trim());
		double z = Double.parseDouble(coordinate[1].trim());
		String selectionFile = XmlUtils.readText(element,
				strings[64]);
		getCanvas().setZoom(zoom);
		if (renderer != null) {
			renderer.update(getCanvas(), true);
		}
		if (state.equals(strings[15])) {
			setActive(true);
		} else {
			setActive(false);
			return;
		}
		if (uuid != null && !uuid.trim().equals("")) {
			if (selectionFile != null)
				loadSelection(selectionFile, false);
			Camera camera = ActionDispatcher.getInstance().findCamera(uuid);
			flat = camera != null && camera.isFlat() ? true : false;
			Point32 position = null;
			if (camera != null) {
				Vector3 look = camera.getReader().mapPoint(new Vector3(x, y, z), false);
				position = Geometry2.offset(camera.getPosition(), look);
			}
			openLocator(camera, position, null, false, zoom, null, true);
		}
		if (selectionFile != null)
			loadSelection(selectionFile, true);
	}

	public void saveToXml(Document doc, Element root) {
		Camera locator = null;
		Element element = doc
				.createElement(strings[14]);
		root.appendChild(element);

		Element e;

		locator = getCanvas().getViewController().getCamera();
		e = doc.createElement(strings[62]);

		e.appendChild(doc.createTextNode(String.valueOf(viewId)));
		element.appendChild(e);

		if (this.getTitle() != null && !this.getTitle().equals("")) {
			e = doc.createElement(strings[43]);
			e.appendChild(doc.createTextNode(String
					.valueOf(getTitle())));
			element.appendChild(e);
		}

		String cameraId = locator != null ? ActionDispatcher.getInstance().getId(locator) : "";
		e = doc.createElement(strings[39]);
		e.appendChild(doc.createTextNode(cameraId));
		element.appendChild(e);

		String state = isReady() ? strings[8]
				: strings[3];
		e = doc.createElement(strings[46]);
		e.appendChild(doc.createTextNode(state));
		element.appendChild(e);

		int nachkomma = 3;
		float zoom = (float) (Math.round(getCanvas().getFieldOfView()
				* Math.pow(10, nachkomma)) / Math.pow(10,
						nachkomma));
		e = doc
				.createElement(strings[12]);
		e.appendChild(doc.createTextNode(Float.toString(zoom)));
		element.appendChild(e);

		Vector3 aktuelle = new Vector3();
		Vector3 aktuelle_y = new Vector3();
		Point32 globalcenter = new Point32();

		getCanvas().readView(aktuelle, globalcenter, aktuelle_y, null);
		float x = Math.round(aktuelle.x * 1000) / 1000f;
		float y = Math.round(aktuelle.y * 1000) / 1000f;
		float z = Math.round(aktuelle.z * 1000) / 1000f;
		String pos = MessageFormat.format(strings[47],
				String.valueOf(-x), String.valueOf(z), String.valueOf(y));
		e = doc
				.createElement(strings[60]);
		e.appendChild(doc.createTextNode(pos));
		element.appendChild(e);
	}

	@Override
	public boolean supportsFeature(String featureKey) {
		boolean supported = true;
		if (featureKey.equals(strings[48]) && interactive) {
			supported = false;
		}
		return supported;
	}

	@Override
	protected boolean refreshAsync(boolean force) {
		if (application == null) {
			ItemGroup2 queue = selectedGroup;

			if (queue != null) {
				openLocator(queue.getMainCamera(), null, null, true, getCanvas().getFieldOfView(), getLevel(), false);
				return true;
			}
			return false;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			getExecutor().submit(() -> super.refreshAsync(force));
			return true;
		}
		return super.refreshAsync(force);
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		super.componentResized(arg0);

		if (overlay != null) {
			overlay.setBounds(getWidth() - overlay.tileWidth - overlay.gap, overlay.gap,
					overlay.tileWidth, overlay.tileHeight);
		}
		if (renderer != null) {
			renderer.update(getCanvas(), true);
		}
	}

	public void clearOverlay() {

	}

	private void applyInfoMode(Camera locator) {
		if (SettingsManager.showInfo) {
			infoShown = true;
			showInfo((ProjectReader) null);
		} else {
			infoShown = false;
			hideInfo((ProjectReader) null);
		}
	}

	/**
	 * @param locator
	 *            The locator to select
	 * @param pos
	 *            The position to look at, or null to keep the current view direction
	 * @param viewport
	 *            The viewport used to read the current view direction
	 * @param animate
	 *            if set to true, the old image fades out
	 * @param leftBottomRotationExtent
	 *            The field of view stored in the history
	 * @param requestedLevel
	 *            The requested level, or null for the current one
	 * @param force
	 *            if set to true, the locator is loaded even if it is already shown
	 */
	public void openLocator(Camera locator, @Nullable2 Point32 pos, Viewport viewport,
			boolean animate, Double leftBottomRotationExtent, @Nullable2 Anchor requestedLevel, boolean force) {
		// clear locator and return
		if (locator == null) {
			clearLocator();
			return;
		}

		Camera oldLocator = currentLocator;
		boolean resetPosition = force | oldLocator == null;

		locator = resolveLocator(locator, requestedLevel);

		if (oldLocator != null) {
			resetPosition |= (oldLocator.isFlat() ^ locator.isFlat());
		}

		final Anchor level = resolveViewpoint(locator, requestedLevel);

		if (level == null) {
			showLoadError(locator);
			return;
		}

		Anchor baseLevel = level.derive(false);
		CameraState oldState = getCurrentEntry();
		CameraState newState = new CameraState(this, locator,
				leftBottomRotationExtent, baseLevel);

		if (!resetPosition && newState.isSameLocator(oldState)) {
			final String id = getPanelId();
			final String locatorName = locator.getName();
			Log.logger.debug(strings[71],
					id, locatorName);
			return;
		}

		Point32 location = pos;

		if (location == null) {
			Vector3 aktuelle_x = new Vector3();
			getCanvas().readView(aktuelle_x, null, null, viewport);
			if (locator != null)
				location = Geometry2.offset(locator.getCenter(),
						aktuelle_x);
		}

		if (location != null) {
			if (oldState != null) {
				oldState.setSlot(location);
			}
			newState.setSlot(location);
		}
		Camera oldLocatorX = oldLocator;
		synchronized (this) {
			this.level = level;
			renderFlags.track(renderer);
			boolean highlight = selectFlag(locator)
					&& SettingsManager.highlightOnLoad;
			Selector newRenderer = createRenderer(locator, highlight);

			if (newRenderer == null) {
				Log.logger.error(strings[68]);
				return;
			}

			TimedPaintAnimation animation = null;

			if (animate) {
				animation = new TimedPaintAnimation(this, Easing.FADE_OUT,
						ONE_SECOND_MS, false);
			}
			long loadTime = newRenderer.load(newState, baseLevel, highlight,
					animation);
			String oldLocatorId = (String) CollectionUtil.mapOrDefault(oldLocatorX, Camera::getName, strings[34]);
			String newLocatorId = CollectionUtil.mapOrDefault(locator, Camera::getName, strings[58]);

			String logString = CollectionUtil.format(strings[55], new Object[] { oldLocatorId, newLocatorId, Long.valueOf(loadTime) });
			Log.timing(logString, System.currentTimeMillis());
			setWaiting(false);
			updateImageUrl(true);
			activeInstance = this;
		}
	}

	private Anchor resolveViewpoint(Camera locator, Anchor requestedLevel) {
		Anchor level = requestedLevel == null ? this.level : requestedLevel;
		LayerSet layerSet = locator != null ? locator.getActiveLayers() : null;
		if (layerSet != null) {
			level = layerSet.resolve(level);
		}
		return level;
	}

	private Camera resolveLocator(Camera locator, Anchor requestedLevel) {
		// without a requested level the panel's own flat setting decides
		return Camera.resolve(locator,
				requestedLevel == null ?
						isFlat() :
						((locator != null && locator.isFlat() && Anchor.SPHERICAL
								.equals(requestedLevel))));
	}

	private Selector createRenderer(Camera locator, boolean isSelectedPov) {
		if (locator == null) {
			return null;
		}
		return locator.createRenderer(this, isSelectedPov);

	}

	public static void showLoadError(Camera taxonomy) {
		if (taxonomy != null) {
			String name = taxonomy.getName();
			Log.logger.error(strings[66], name);
			String headline = Messages.get(strings[45]);
			String msg = Messages.get(strings[65],
					name);
			JOptionPane.showMessageDialog(
					Application2.getInstance() == null ? null
							: Application2.getInstance().getFrame(),
					msg, headline, JOptionPane.INFORMATION_MESSAGE);
		} else {
			Log.logger.error(strings[25]);
		}
	}

	/** Shows the camera, keeping the direction of the view; null clears the panel. */
	public void setCurrentLocator(@Nullable2 Camera locator) {
		openLocator(locator, null, null, false, getFieldOfView(), null, false);
	}

	/** Frees the images of the renderer while the panel is not active. */
	public void release() {
		if (renderer != null)
			renderer.release();
	}

	/** @return the name of the panel, as its title bar shows it */
	public String getLabel() {
		return getDisplayName();
	}

	private void clearLocator() {
		Log.logger.debug(String.format(strings[56], this));
		synchronized (this) {
			if (renderer != null) {
				renderer.dispose();
				renderer = null;
			}
		}

		ViewController controller = getCanvas().getViewController();
		if (controller != null) {
			controller.reset();
			controller.setCamera(null, title, isFlat(), getLevel());
		}

		if (currentLocator != null) {
			currentLocator.unbind(locatorBinding);
		}

		currentLocator = null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		activeInstance = this;
		super.mouseReleased(e);
	}

	@Override
	public void forceRepaint(boolean force) {
		renderFlags.forced = true;
		setImageReady(force);
		super.forceRepaint(force);
	}

	@Override
	public void onImageReady(@NonNull Selector ir) {
		if (renderFlags.suspended)
			return;
		if (!renderFlags.accepting)
			return;

		setImageReady(ir.hasImage());
		if (ir instanceof Limits) {
			((Limits) ir).applyLimits();
		}
	}

	public static PovPanel[] getAllInstances() {
		PovPanel[] res = new PovPanel[instances.size()];
		for (int i = 0; i < res.length; ++i) {
			res[i] = instances.get(i);
		}
		return res;
	}

	@Override
	public List<MenuEntry> getContextMenu(ClickContext context) {
		if (application == null)
			return null;
		MenuFactory menuFactory = application.getMenuFactory();
		if (menuFactory == null)
			return null;
		return menuFactory.createEntries(context.withPoint(getMousePosition()));
	}

	/**
	 * Determines if the specified Keyable is the current active panorama and closes this window correspondingly.
	 * 
	 * @param union
	 *            The panorama that was removed.
	 */
	public void onLocatorRemoved(OwnedHolder union) {
		if (Objects.equals(ActionDispatcher.keyOf((Object) getCurrentLocator()), union.getKey())) {
			closeIfCurrent();
		}
	}

	private void closeIfCurrent() {
		Attributes2 arguments = new Attributes2();
		arguments.put(strings[30], this);
		boolean isActive = (boolean) application.dispatch(ActionType.BEFORE_CLOSE_POV_WINDOW, arguments);
		if (isActive) {
			application.dispatch(ActionType.CLOSE_POV_WINDOW, arguments);
		}
	}

	public void onPreviewImage(@Nullable2 PreviewImage locator, @Nullable2 BufferedImage image, boolean recreate) {

		if (locator != null && locator.getCamera() != getCurrentLocator()) {
			return;
		}

		if (locator == null) {
			return;
		}

		if (renderer != null)
			renderer.setPreview(locator, image, recreate);
		if (recreate) {
			getCanvas().setPreviewImage(null);
		}
	}

	@Override
	protected ProjectReader getPanoramaData() {
		Camera camera = getCurrentLocator();
		if (camera != null)
			return camera.getReader();
		return super.getPanoramaData();
	}

	@Override
	public Camera getCurrentLocator() {
		return currentLocator;
	}

	public void requestScanUhdMode(Point32 poi) {
		if (application == null)
			return;
		if (!isLoaded())
			return;
		Attributes2 arguments = new Attributes2();
		arguments.put(strings[30], this);
		if (poi != null) {
			arguments.put(strings[29],
					poi);
		}
		application.dispatch(ActionType.SWITCH_LOCATOR_SCANUHDMODE, arguments);
	}

	/**
	 * Find the closest selectable item class for the position
	 */
	@Override
	public Selection pick(int mouseX, int mouseY, Allocator objectClasses,
			boolean selectGroundPanoramas, boolean landmarks, int filter,
			boolean nearestPickable) {
		Selection bestPickHit = super.pick(mouseX, mouseY, objectClasses, selectGroundPanoramas, landmarks, filter,
				nearestPickable);
		Selection currentPick = null;
		Point2 targetPosition = null;
		Point2 p2 = new Point2(mouseX, mouseY);
		ShapeBounds pickShape = new ShapeBounds(getCanvas(), targetPosition, p2,
				null);
		Point32 intersection2 = null;
		Camera locator = getCurrentLocator();
		if (locator != null) {
			Vector3 vec = Viewport.toLocal(pickShape.third, locator.getReader());
			intersection2 = Picker.intersect(locator, vec, objectClasses);
			if (intersection2 != null) {
				Point32 relative = Viewport.toGlobal(intersection2, locator.getReader());
				Point2 imagePos = locator.toImagePoint(vec, Math.PI);
				PickPoint einheit = new PickPoint(relative);

				currentPick = new Selection(einheit);
				currentPick.setSource(locator, PickType.PANORAMIC);

				// Koordinaten im Image
				currentPick.imagePosition = imagePos;
			}
		}
		if (currentPick == null && bestPickHit == null)
			return null;
		if (currentPick == null) {
			return bestPickHit;
		} else if (bestPickHit == null) {
			return currentPick;
		} else {
			if (Geometry2.distance(pickShape.first, currentPick.getPosition()) < Geometry2
					.distance(pickShape.first, bestPickHit.getPosition())) {
				return currentPick;
			}
			return bestPickHit;
		}
	}

	public synchronized void updateGroups(List<Viewport> viewpoints, boolean showRepresentatives) {
		this.showRepresentatives = showRepresentatives;
		if (showRepresentatives) {
			super.updateGroups(viewpoints, true);
			showSigns(false);
			return;
		}
		showSigns(true);
		super.updateGroups(viewpoints, false);
	}

	private synchronized void showSigns(boolean display) {
		BranchGroup signs = CollectionUtil.mapOrDefault(renderer, r -> r.signGroup, null);
		if (signs == null) {
			return;
		}
		if (display) {
			if (signs.getParent() != null) {
				// already attached
				return;
			}
			getCanvas().getSignRoot().addChild(signs);
		} else {
			signs.detach();
		}
	}

	public Camera getSelectedLocator() {
		return currentLocator;
	}

	@Override
	public boolean onLoadComplete() {
		getRenderState().loading = false;
		scheduleRepaint();
		long currentFreeMemory = Runtime.getRuntime().freeMemory();
		long currentMaxMemory = Runtime.getRuntime().maxMemory();
		long currentTotalMemory = Runtime.getRuntime()
				.maxMemory();
		if ((currentTotalMemory > 0.8d * currentMaxMemory)
				&& (currentFreeMemory < 0.3d * currentTotalMemory)) {
			System.gc();
		}
		setImageReady(renderer != null && renderer.hasImage());
		fireEvent(EventType.EVT_TYPE_FINISHED);

		return true;
	}

	private void updateOverlay() {
		ZoomPanel ruler = getRuler();
		if (Application2.getInstance() == null || ruler == null)
			return;
		CommandTarget currentLocator = getCurrentPanorama();
		NodeCommands linked = currentLocator != null ? currentLocator.getNode() : null;
		boolean changed = ruler.getSelection() != linked;
		if (changed) {
			ruler.setSelection(linked);
		}
		if (changed) {
			ruler.getView().showNode(linked, null, null);
		}
		if (getSelectedLocator() != null)
			ruler.drawScaled(getSelectedLocator().getPosition(), getSelectedLocator().getReader(), 3, 10);
	}

	@Nullable2
	private CommandTarget getCurrentPanorama() {
		return CollectionUtil.mapOrDefault(currentLocator, Camera::getTarget, null);
	}

	public synchronized void onLocatorSwap(Camera search,
			Camera replacement) {
		if (!isReady() || !isDisplayable())
			return;

		try {
			reloadProject((ProjectReader) null);
		} catch (Exception e) {
			Log.logger.error(strings[27] + getPanelId());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public double getDistanceToMouse(@NonNull Camera locator) {
		Point mouse = new Point(getMousePosition());
		Point32 minimum = getCanvas().unproject(mouse.x, mouse.y, locator.getReader());
		return locator.distanceTo(minimum);
	}

	@Override
	protected void moveTo(Point32 destination, Action2 node, boolean waitForRenderer) {
		super.moveTo(destination, null, false);
		if (waitForRenderer) {
			runAction(node);
		}
	}

	/**
	 * Tries to resolve a dropping interaction to determine the intended target / source. Supports a node container or a
	 * scene as source.
	 */
	@Override
	protected boolean handleDrop(DropTargetDropEvent evt) {
		Transferable data = evt.getTransferable();
		FlavorTransferable flavor;
		try {
			flavor = (FlavorTransferable) data
					.getTransferData(FlavorTransferable.flavor);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
		if (!flavor.hasContent()) {
			return false;
		}
		Application2 o = Application2.getInstance();
		if (o == null)
			return false;
		NodeLike info = flavor.getSource();
		if (info instanceof CommandTarget) {
			if (getMode() != ViewMode.POV) {
				return true;
			}
			ItemGroup2 taxon = ((CommandTarget) info).getGroup();
			Attributes2 args = new Attributes2();
			args.put(strings[30], this);
			args.put(strings[49], taxon);
			args.put(strings[17], taxon.getMainCamera());
			args.put((Object) strings[61], (Object) null);
			args.put((Object) strings[42], (Object) null);
			boolean isHoverEnabled = Application2.hoverEnabled;
			args.put(strings[41], isHoverEnabled);
			boolean shouldUpdate = (boolean) o.dispatch(ActionType.BEFORE_SET_POV_PANEL, args);
			if (!shouldUpdate) {
				return true;
			}
			o.dispatch(ActionType.SET_POV_PANEL, args);
			return true;
		}
		if (info instanceof LoadedScene) {
			((LoadedScene) info).openIn(this);
		}
		return true;
	}

	/**
	 * Adds the dropped image files as a new image document at the drop position.
	 */
	@Override
	protected boolean handleFileDrop(DropTargetDropEvent event, List<File> files,
			@NonNull AttemptEvent source) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				strings[26],
				strings[6],
				strings[19],
				strings[52],
				strings[28],
				strings[9]);
		ProjectReader configuration = SelectionManager.getCurrentRoot();

		ImageDocument newImage = new ImageDocument(application,
				configuration);
		PickResult pick = PickManager.pick(event.getLocation().x, event.getLocation().y, newImage,
				application, getCanvas(), true, false,
				getCanvas()
						.getPickTolerance(Precision.PICK_PRECISE),
				true);
		Camera targetPosition = getCurrentLocator();
		newImage.setDate(new Date());
		String title = "";
		for (File file : files) {
			if (filter.accept(file)) {
				if (title.equals(""))
					title = FilenameUtils.getBaseName(file
							.getName());
				newImage.addImage(file.toPath(), false, true);
			}
		}
		newImage.setTitle(title, false);
		newImage.place(Viewport.toLocal(pick.getPoint(), newImage.getReader()),
				targetPosition, true);
		Document3 doc = SelectionManager.getPrimaryPoint(true).getDocument();
		configuration.render(newImage, doc,
				new ImportFlags(false, true, false), true,
				-1, null);
		doc.getEvents().fire(ChangeType.GROUP_MODIFIED, doc, false);

		return true;
	}

	@Override
	public void resetView() {
		refreshRenderer();
		setViewDirection(new Vector3(0, 0, 1));
	}

	public void setViewDirection(Vector3 target) {
		Point32 pos = new Point32();
		getCanvas().readView(null, pos, null, null);
		moveTo(Geometry2.offset(pos, target), null, false);
	}

	@Override
	protected List<MapMode> getToolbarItems() {
		List<MapMode> list = new ArrayList<MapMode>();
		list.add(MapMode.ZOOM);
		list.add(MapMode.RESET_VIEW);
		list.add(MapMode.SEPARATOR);
		list.add(MapMode.DISPLAY_STATIONS);
		list.add(MapMode.FOREIGN_STATIONS);
		list.add(MapMode.LOCALIZE_ON_2D);
		if (!Feature.TOUCH_SCREEN.isEnabled()) {
			list.add(MapMode.SCREENSHOT);
			list.add(MapMode.SWITCH_STATIONS);
		}
		return list;
	}

	/**
	 * Resets the view to the initial zoom level.
	 */
	@Override
	public void resetZoom() {
		getCanvas().setZoom(getCanvas().getDefaultZoom());
	}

	public void redrawRenderer() {
		if (renderer != null)
			renderer.redraw();
	}

	public boolean hasFullView() {
		if (level != null && level.isFull())
			return true;

		return false;
	}

	public boolean isColorMode() {
		if (level != null && level.getColorType() == ColorType.COLOR)
			return true;

		return false;
	}

	@Override
	public void onViewEvent(Base event) {
		if (event instanceof AttributeHolder) {
			AttributeHolder command = (AttributeHolder) event;
			Attributes2 arguments = command.getAttributes();
			if (arguments == null) {
				return;
			}
			Cursor3D measurement = (Cursor3D) arguments.get(strings[11]);
			getCanvas().setCursor3D(measurement);
		}
	}

	/** @return the colour of the camera shown, in which the map draws its pointer */
	public Color getColor() {
		return CollectionUtil.mapOrDefault(currentLocator, Camera::getColor, null);
	}

	RenderState getRenderState() {
		return renderFlags;
	}

	/** @return the images that the panel shows, or null before one is chosen */
	public Anchor getLevel() {
		return level;
	}

	/** @return the images shown, as {@link #getLevel()}: the state that the actions of the panel's dock change */
	public Anchor getAnchor() {
		return getLevel();
	}

	/** Shows the images of the anchor, as the actions of the panel's dock chose them. */
	public void setAnchor(Anchor anchor) {
		requestLevel(anchor, false, false);
	}

	private static ControlMode parseControlMode(String text) {
		return text == null ? ControlMode.DEFAULT : CollectionUtil.parseEnum(ControlMode.class, text, ControlMode.DEFAULT);
	}

	/** @return whether the panel shows the original images */
	public boolean isHighQualityMode() {
		return level != null && level.getOrigin() == Origin.ORIG;
	}

	/** @return whether a camera is shown and its renderer has drawn its image */
	public boolean isLoaded() {
		return currentLocator != null && renderer != null && renderer.hasImage();
	}

	/** The panel waits until the renderer's image is ready. */
	private void setImageReady(boolean ready) {
		setWaiting(!ready);
	}

	public void enableCapability(Capability capability) {
		capabilities.add(capability);
	}

	public void setQualityAvailable(QualityLevel quality, boolean available, boolean refresh) {
		if (available) {
			availableQualities.add(quality);
		} else {
			availableQualities.remove(quality);
		}
		if (refresh) {
			scheduleRepaint();
		}
	}

	public void setMotionMode(MotionMode motionMode) {
		this.motionMode = motionMode;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void setSelectedGroup(ItemGroup2 group) {
		this.selectedGroup = group;
	}

	public void setStatusBarVisible(boolean visible) {
		this.statusBarVisible = visible;
	}

	private ZoomPanel getRuler() {
		return getZoomPanel();
	}

	static SceneRoot getSceneRootOf(PovPanel localPov) {
		return localPov.sceneRoot;
	}

}
