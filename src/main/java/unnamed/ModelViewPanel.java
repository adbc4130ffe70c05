/*
 * Shows the selected element in an orthographic view whose camera is aimed along a frame computed
 * from the element, the current view name and the lock flag. A selection event stores the element,
 * then rebuilds the overlays and a clipped document copy (updateView), re-aims the camera
 * (updateBounds), and refreshes the tool bar, info listener and tree views. The view name comes
 * from viewKind, viewMode and displayKind. Those fields and the display flags only take effect on
 * the next update or commit call. Picking asks the overlay group for a point and converts it to
 * world space. Keys, titles and layout constraints come from a string table built once when the
 * class loads.
 */
package unnamed;

import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;
import scene.Anchor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * Panel that shows the selected element in an orthographic 3D view
 * aligned to one of its axes.
 */
public class ModelViewPanel extends Defaults2
        implements ActionListener, SwingHost, DetectionListener {

    /**
     * Assigned from entry 4 of the string table in the static block.
     */
    public static final String VIEW_ID;

    public static final int DEFAULT_MODE = 5;

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    public static final int TOOL_PRIMARY = 1;
    public static final int TOOL_SECONDARY = 2;

    /**
     * Entry 6 of the table, the same key the constructor passes to setTitleKey.
     */
    public static final String TITLE_KEY;

    /**
     * Also used as the viewer's initial screen scale in buildScene.
     */
    public static final double ZOOM_STEP = 0.25;

    private static final double MAX_ZOOM = 10.0;


    /**
     * Replaced in the constructor by the array read from settings; its first two entries become
     * the panel's x and y.
     */
    private int[] windowPosition = new int[2];
    private int windowWidth = 500;
    private int windowHeight = 500;

    private TransformGroup transformGroup;
    private BranchGroup branchGroup;
    private OverlayGroup pickCanvas;

    ItemInfoPanel listener;

    private ToolbarPanel toolBar;
    private MainWindow5 treeModel;
    private CameraListener cameraListener;

    /**
     * Null until a selection event supplies an Element2; most actions return early while it is
     * null.
     */
    private Element2 selected;

    /**
     * With the next two fields, this picks the string returned by currentViewName; the constructor
     * starts them at 1, 1 and 2.
     */
    private int viewMode;
    private int viewKind;
    private int displayKind;

    private boolean showGrid;
    private boolean showAxes;
    private boolean showLabels;
    private boolean showBounds;

    private boolean locked;

    /**
     * Holds the 21 strings produced by the static block at the end of the class.
     */
    private static final String[] KEYS;

    public boolean isLocked() {
        return locked;
    }

    /**
     * The early return means overlays and camera are rebuilt only on a real change, and the new
     * lock value reaches both frame computations.
     */
    public void setLocked(boolean locked) {
        if (this.locked == locked)
            return;
        this.locked = locked;
        updateView();
        updateBounds();
    }

    public Element2 getSelected() {
        return selected;
    }

    public boolean isChanged() {
        // The flag is a static field of CacheUtil, so every panel shares it.
        return CacheUtil.changed;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowBounds() {
        return showBounds;
    }

    public int getViewModeIndex() {
        return viewMode;
    }

    public int getViewKind() {
        return viewKind;
    }

    public int getDisplayKind() {
        return displayKind;
    }

    /**
     * These setters only store the value; nothing is redrawn until updateView, updateBounds or
     * commitView runs.
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setViewKind(int viewKind) {
        this.viewKind = viewKind;
    }

    public void setDisplayKind(int displayKind) {
        this.displayKind = displayKind;
    }

    public void setListener(ItemInfoPanel listener) {
        this.listener = listener;
    }

    public void setChanged(boolean changed) {
        // Unlike the other setters, this one acts at once: it invalidates the selected element and
        // asks the tree model to look at the selection.
        CacheUtil.changed = changed;
        if (selected != null)
            selected.invalidate();
        treeModel.lookAt(selected);
    }

    // The tool bar's buttons and toggles (ToolbarPanel).
    public void activate() { commitView(); }
    public void rebuild() { applyOrthographicView(); }
    public void redraw() { refresh(true); }
    /**
     * The element is reverted before the rebuild, so the view shows its reverted state.
     */
    public void reload() { resetSelected(); refreshView(); }
    public void reset() { confirmReset(); }
    public void update() { refreshView(); }
    /**
     * The numbered flags and the option map in order to lock, axes, labels, bounds, changed and
     * grid.
     */
    public boolean isFlag() { return isLocked(); }
    public void setFlag(boolean on) { setLocked(on); }
    public boolean isSecondFlag() { return isShowAxes(); }
    public void setSecondFlag(boolean on) { setShowAxes(on); }
    public boolean isThirdFlag() { return isShowLabels(); }
    public void setThirdFlag(boolean on) { setShowLabels(on); }
    public boolean isFourthFlag() { return isShowBounds(); }
    public void setFourthFlag(boolean on) { setShowBounds(on); }
    public boolean isFifthFlag() { return isChanged(); }
    public void setFifthFlag(boolean on) { setChanged(on); }
    public boolean isOption() { return isShowGrid(); }
    public void setOption(boolean on) { setShowGrid(on); }

    public boolean hasPickedPath() {
        // False until buildScene has created the overlay group; after that, it reports whatever
        // isReady returns.
        return pickCanvas != null && pickCanvas.isReady();
    }

    public OverlayGroup getPickCanvas() {
        return pickCanvas;
    }

    /**
     * Creates the panel; its position and size are read from the settings.
     */
    public ModelViewPanel(MainWindow5 treeModel, AppContext2 owner, boolean embedded) {
        super( owner, false, true, ViewMode.VIEW3D);

        int[] toolSettings = ToolbarPanel.getSharedData();

        selected = null;

        viewMode = MODE_PRIMARY;
        viewKind = 1;
        displayKind = 2;

        showGrid = true;
        showAxes = true;
        showLabels = false;
        showBounds = false;

        locked = false;

        // Pan, zoom, editing, selection, hover and auto update are all switched off here.
        setPanEnabled(false);
        setZoomEnabled(false);
        autoUpdate = false;
        setEditable(false);
        setSelectable(false);
        setHoverEnabled(false);
        // MANUAL is the mode ManualModeBehavior requires before it rebuilds a layer.
        renderMode = RenderMode.MANUAL;

        setNameKey(KEYS[17]);
        setTitleKey(KEYS[6]);

        this.treeModel = treeModel;

        PropertyBag args = owner.getSettings();
        // Width and height fall back to 500, but the position has no fallback, and its array must
        // have at least two entries for the setBounds call below.
        windowPosition = args.getAs(KEYS[9], int[].class);
        windowWidth = args.getInt(KEYS[1], 500);
        windowHeight = args.getInt(KEYS[7], 500);

        getCanvas().setOption(CanvasOption.ESON);
        getCanvas().setStatusVisible(false);
        setFitOnLoad(true);
        setShowNavigator(false);
        setFixedProjection(true);
        setShowToolTips(false);
        setZoomMode(ZoomMode.CHANGE_SCREEN_SCALE);

        cameraListener = new CameraListener(this);
        // The camera listener is registered on the shared event bus before the scene exists.
        AppContext2.getEventBus().register(cameraListener);

        // buildScene creates the overlay group and tool bar that the update and commit methods
        // dereference, so it must run before any of them.
        buildScene(embedded);
        setBounds(windowPosition[0], windowPosition[1], windowWidth, windowHeight);

        setCameraPreset(CameraPreset.BIRDS_EYE);
        if (Guard.current() != null) {
            // When Guard.current() is non-null, the shared tool bar data is replaced by a new
            // four-entry array of zeros.
            ToolbarPanel.setSharedData(new int[4]);
        }
    }

    private void buildScene(boolean embedded) {
        int[] toolSettings = ToolbarPanel.getSharedData();
        TransformGroup group = viewer.getRootGroup();
        // The graph is root, then transformGroup, then branchGroup, then the overlay group, so the
        // overlays take on the transform group's transform.
        transformGroup = SceneGraphUtil.createTransformGroup(KEYS[20], true);
        transformGroup.setCapability(18);
        group.addChild(transformGroup);

        branchGroup = new BranchGroup();
        branchGroup.setPickable(true);
        branchGroup.setCapability(17);
        branchGroup.setCapability(13);
        branchGroup.setCapability(14);
        transformGroup.addChild(branchGroup);

        pickCanvas = new OverlayGroup();
        branchGroup.addChild(pickCanvas);

        viewer.setNear(0.01d);
        viewer.setFar(1000d);
        viewer.setLineColor(Settings5.colorA);
        viewer.setProjection(ProjectionType.ORTHOGRAPHIC);
        viewer.getView().setScreenScale(ZOOM_STEP);

        getCanvas().setAxesVisible(false);
        getCanvas().initialize();

        toolBar = new ToolbarPanel(this);

        // Only the embedded branch adds the tool bar; the other branch adds the canvas alone,
        // under a different constraint.
        if (embedded) {
            setLayout(new BorderLayout());

            JToolBar bar = toolBar.getToolBar();
            add(KEYS[5], bar);
            add(KEYS[13], getCanvas());
            toolBar.updateState();

            if (toolSettings != null) {
                setLayout(new BorderLayout());
                add(KEYS[18], getCanvas());
            }
        } else {
            setLayout(new BorderLayout());
            add(KEYS[18], getCanvas());
        }

        getCanvas().setStatusVisible(false);

        toolBar.updateState();

        AxisFrame frame = new AxisFrame();
        // The starting camera is oriented from the x axis and negative z, and the resulting
        // position, direction and up vector are then read back.
        frame.orient(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 0.0, -1.0), false, false);
        viewer.setViewTransform(frame.getTransform(), null, false);

        Point32 pointA = new Point32();
        Vector3 v1 = new Vector3();
        Vector3 v2 = new Vector3();

        viewer.readView(v2, pointA, v1, null);

        // pointB lies one direction vector ahead of pointA, giving a look-at target; the up
        // vector's z is set to 1 before the call.
        Point32 pointB = new Point32(pointA);
        pointB.add(v2);

        v1.z = 1;
        viewer.lookAt(pointA, v1, pointB, null, true, true);
    }

    @Override
    public DragMode getDragMode() {
        return DragMode.TRANSLATE;
    }

    /**
     * Any mouse event drags by translation; null comes back only when there is no event.
     */
    @Override
    protected DragMode dragModeFor(MouseRecord mouseEvent) {
        return mouseEvent == null ? null : DragMode.TRANSLATE;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    /**
     * As in the next two methods, only a selection carrying flag 2 reaches the tree; here it is
     * wrapped in a one-item list for addNodes.
     */
    public void addSelectionToTree() {
        if (selected == null || treeModel == null) return;

        if (!selected.hasFlag((byte) 2)) return;

        List<Element2> nodes = new ArrayList<>();
        nodes.add(selected);

        treeModel.addNodes(nodes);
    }

    public void addSelected() {
        if (selected == null || treeModel == null) return;

        if (!selected.hasFlag((byte) 2)) return;

        treeModel.addNode(selected);
    }

    public void removeSelected() {
        if (selected == null || treeModel == null) return;

        if (!selected.hasFlag((byte) 2)) return;

        treeModel.removeNode(selected);
    }

    public void resetSelected() {
        if (selected == null) return;

        // An unmodified element is left untouched.
        if (selected.isModified()) {
            selected.revert();
        }
    }

    public void confirmReset() {
        if (selected == null) return;

        Messages message = new Messages(KEYS[19]);
        Messages title = new Messages(KEYS[10]);
        // Only OK resets the element; Cancel or closing the dialog returns another value and
        // leaves it as is.
        int result = JOptionPane.showConfirmDialog(this,
                message.toString(), title.toString(),
                JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            selected.reset(true);
        }
    }

    /**
     * Resets the projection before rebuilding, then informs the listener and refreshes the viewer.
     */
    public void applyOrthographicView() {
        viewer.setProjection(ProjectionType.ORTHOGRAPHIC);
        updateView();
        updateBounds();

        if (listener != null) {
            listener.setItem(selected);
        }

        viewer.refresh();
    }

    public void refreshView() {
        updateView();
        updateBounds();
    }

    public void updateView() {
        // Overlays are removed from every layer first, so none left from a previous selection
        // remain.
        viewer.getLayers().forEach((Consumer<RenderLayer>) layer -> layer.removeOverlays());

        if (selected != null) {
            String viewName = currentViewName();
            // For any view name other than entries 3 and 2, only the overlay group is updated;
            // those two names also add a copy of the document clipped to the selection's box.
            if (!viewName.equals(KEYS[3]) && !viewName.equals(KEYS[2])) {
                pickCanvas.update(selected, currentViewName(),
                        isShowAxes(), isShowBounds(), isShowLabels(), isLocked());
                return;
            }
            BoundingBox3 bounds = BoundingBox3.fromBounds(selected.getBounds(), selected.getViewport());
            // Null or invalid bounds, a missing document, or a frame with no normal all skip the
            // copy but still reach the overlay update at the end.
            if (bounds != null && bounds.isValid()) {
                ProjectReader reader = selected.getReader();
                Document2 document = selected.getReader().getDocument();

                if (document != null) {

                    AxisFrame frame = AxisAligner.computeAlignedFrame(selected,
                            currentViewName(), locked);

                    Vector3 vaxis = frame != null ? frame.getNormal() : null;

                    if (vaxis != null) {
                        // The copy is shifted 100 units against the frame normal: a normal of (0,
                        // 0, 1) gives a translation of (0, 0, -100).
                        double distance = -100;
                        Matrix4d matrix = CloudUtils.newTransform();
                        matrix.setTranslation(new Vector3(distance * vaxis.x,
                                distance * vaxis.y, distance * vaxis.z));
                        Object3D object = new Object3D(document, matrix, true,
                                KEYS[15] + currentViewName());
                        object.setClip(bounds, Anchor.ISOLATE);
                        viewer.getLayers().get(reader).add(object, true);
                    }
                }
            }
        }
        pickCanvas.update(selected, currentViewName(),
                isShowAxes(), isShowBounds(), isShowLabels(), isLocked());
    }

    public void commitView() {
        // Configures, rather than updates, the overlay group, then syncs the tool bar and
        // listener, and passes a non-null selection to the shared SelectionManager.
        pickCanvas.configure(selected, currentViewName(),
                isShowAxes(), isShowBounds(), isShowLabels(), isLocked());
        toolBar.updateState();

        if (listener != null) {
            listener.setItem(selected);
        }

        if (selected != null) {
            SelectionManager.getInstance().selectObject(selected);
        }
    }

    public String currentViewName() {
        // viewKind 1 chooses by whether viewMode is MODE_PRIMARY; any other kind chooses by
        // whether displayKind is 2. The constructor's values (1, 1, 2) give entry 0.
        return viewKind == 1 ?
                (viewMode == MODE_PRIMARY ? KEYS[0] : KEYS[11]) :
                (displayKind == 2 ? KEYS[12] : KEYS[8]);
    }

    /**
     * A null frame or a null look-at matrix leaves the camera as it was; otherwise the camera is
     * set from the two points and the frame's up vector.
     */
    private void alignToBounds(Point32 pointA, Point32 pointB) {
        if (selected == null) return;

        AxisFrame frame = AxisAligner.computeAlignedFrame(selected, currentViewName(),
                isLocked());
        if (frame == null) return;
        Vector32 scale = frame.getUpVector();

        Matrix4d matrix = viewer.computeLookAt(pointA, null,
                pointB, null,
                new Vector3(scale),
                selected.getReader());

        if (matrix == null) return;
        viewer.setViewTransform(matrix, null, false);
    }

    /**
     * pointB is the frame origin in world space. pointC starts at that same origin and is moved
     * ten world view-axis lengths along the axis. With a world axis of (0, 0, 1), pointC sits 10
     * units above pointB in z.
     */
    public void updateBounds() {
        if (selected == null) return;

        AxisFrame frame = AxisAligner.computeAlignedFrame(selected, currentViewName(),
                isLocked());
        if (frame == null) return;

        Point3f origin = frame.getOrigin();
        Vector32 size = frame.getViewAxis();

        Point32 pointA = new Point32(origin);
        Point32 pointB = Viewport.toWorld(origin, selected.getReader());
        Point32 pointC = Viewport.toWorld(pointA, selected.getReader());
        Vector3 vs = Viewport.toWorld(size, selected.getReader());

        pointC.x += 10 * vs.x;
        pointC.y += 10 * vs.y;
        pointC.z += 10 * vs.z;

        alignToBounds(pointC, new Point32(pointB));
    }

    @Override
    public void groupChanged(GroupEvent event) {
    }

    @Override
    public PickHit pickAt(int screenX, int screenY, Allocator cache,
                          boolean highlightOnly, boolean captureGeometry, int elementLimit, boolean markDirty) {

        // With no node in the aligner, nothing is picked.
        AxisAligner aligner = new AxisAligner(viewer);

        if (!aligner.hasNode()) return null;

        Element2 target = null;

        Point2 screen = new Point2(screenX, screenY);

        if (pickCanvas != null && selected != null) {

            PropertyBag args = pickCanvas.pick(getCanvas(), screenX, screenY);
            // A null pick result counts as false, so only a result whose boolean entry is true
            // yields a hit.
            if (!(args != null ? args.getBoolean(KEYS[14], false) : false))
                return null;
            Point32 point = (Point32) args.get(KEYS[16]);

            // The overlay returns its point in local terms; it is converted against the
            // selection's reader before being wrapped in a PickHit.
            point = Viewport.toWorld(point, selected.getReader());

            PickHit result = new PickHit(new CandidateWrapper(point));
            return result;
        }

        return null;
    }

    @Override
    protected void onReady() {
        super.onReady();

        // The update task is queued on the Swing event thread instead of running inside onReady.
        SwingUtilities.invokeLater(new UpdateTask(this));
    }

    @Override
    public void modelChanged(ModelEvent o) {

        ModelEventType eventId = o.getType();
        switch (eventId) {
            case SELECTION_CHANGED -> {
                Element3 running = CollectionUtil.first(o.getElements());
                // Only an Element2 becomes the selection; any other first element, or none, clears
                // it.
                selected = running instanceof Element2 ?
                        (Element2) running : null;
                // Overlays and the copy are rebuilt first, then the camera, and only after that
                // the tool bar, listener and tree views, so each of them sees the new selection.
                updateView();
                updateBounds();
                toolBar.updateState();

                if (listener != null) {
                    listener.setItem(selected);
                }

                treeModel.refreshViews();
            }
            default -> {
            }
        }
    }

    @Override
    public void detectionChanged(Binding2 stateEvent) {
        Element2 owner = stateEvent.getKey();

        // Events for other elements are ignored; the comparison is by identity.
        if (selected != owner) return;

        StateOwner source = stateEvent.getOwner();
        switch (source) {
            case DETECTION_FINISHED -> {
                // When detection finishes, the overlay group is reconfigured and the camera
                // re-aimed.
                pickCanvas.configure(selected, currentViewName(),
                        isShowAxes(), isShowBounds(), isShowLabels(), isLocked());
                updateBounds();
            }
            default -> {
            }
        }
    }

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a rotating mask.
    static {
        // Two passes fill one 21-slot array in order: the first with key 92 and a 5-character
        // first chunk, the second with key 124 and a 37-character first chunk.
        String[] keys = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        int key = 92;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            keys[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The end of the first pass resets the data, position and key; the end of the second
            // pass stops the loop.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 37;
            key = 124;
            lastPart = true;
            position = -1;
        }
        KEYS = keys;
        // These final static fields can only be set here, after the table exists.
        VIEW_ID = keys[4];
        TITLE_KEY = keys[6];
    }
}
