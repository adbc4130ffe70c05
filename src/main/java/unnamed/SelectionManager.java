package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.Matrix4d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.SwingUtilities;

/**
 * SelectionManager - Singleton controller for selection state and tool dispatch.
 */
public class SelectionManager implements DataSource, Queryable, ReportListener, ContextListener {

    private StatefulPanel editor;
    @NonNull
    private final List<SwingHost> listeners = new CopyOnWriteArrayList<>();

    private Element3 selectedItem;
    private Element3 hoveredItem;
    private BaseState hoveredPoint;
    private BaseState selectedPoint;
    @NonNull
    private final Set<BaseState> selectedPoints;

    private BaseTool pendingTool = null;
    private boolean pointToolActive;

    private NodeCommands selectedNode;
    private CommandTarget selectedView;
    private ProjectReader selectedFolder;
    private HtmlNode selectedHtml;
    private MediaItem selectedMedia;
    private KeyPlanNode selectedLink;
    private Document2 selectedDocument;
    private Object3D  selectedTable;
    private Command selectedImage;
    private ResourceCache selectedFile;
    private SelectionGroup selection;

    private final ImportSource localModel = new ImportSource(null, SourceKind.LOCAL);
    @NonNull
    private final ImportSource selectionModel = new ImportSource(null, SourceKind.LOCAL);

    @NonNull
    private SelectableItem currentModel = this.getSelectionModel();

    @Nullable2
    private PickHit clickTarget = null;
    @Nullable2
    private PickHit hoverTarget = null;
    private ProjectReader currentRoot;

    private static final int HOVER_INDEX = 0;
    private static final int CLICK_INDEX = 1;

    private final ChangeNotifier[] mouseSlots = 
    {
        new ChangeNotifier(this),
        new ChangeNotifier(this)
    };

    private static final String[] STRINGS;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 92;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 36;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    SelectionManager(SelectionManagerHolder holder) {
        this.selectedItem = null;
        this.hoveredItem = null;
        this.selectedPoint = null;
        this.currentRoot = null;
        this.selectedPoints = new HashSet<>();
        this.hoveredPoint = null;
    }

    /**
     * Returns the singleton instance.
     */
    @NonNull
    public static SelectionManager getInstance() 
    {
        return SelectionManagerHolder.INSTANCE;
    }

    public void setEditor(StatefulPanel editorPanel) {
        this.editor = editorPanel;
    }

    /**
     * Gets the pending tool.
     * @return the pending tool, or null if none is active
     */
    public BaseTool getPendingTool() {
        return this.pendingTool;
    }

    /** Returns the primary selected object when it can be handed to a tool, else null. */
    public synchronized Marker3 getMarker() {
        Command2 primary = this.getPrimarySelectable();
        return primary instanceof Marker3 ? (Marker3) primary : null;
    }

    public void setPointToolActive(boolean active) {
        this.pointToolActive = active;
    }

    /** Returns the currently selected CommandTarget, if any. */
    public synchronized CommandTarget getSelectedView() {
        return this.selectedView;
    }

    /** Returns the currently selected NodeCommands node, if any. */
    public synchronized NodeCommands getSelectedNode() {
        return this.selectedNode;
    }

    /**
     * Adds a listener if not already registered.
     */
    public void addListener(SwingHost listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes a registered listener if present.
     */
    public void removeListener(SwingHost listener) {
        if (!this.listeners.contains(listener)) {
            return;
        }
        this.listeners.remove(listener);
    }

    private boolean updateEditor(@Nullable2 Command2 n) {
        this.editor.setTarget(n);
        this.editor.refresh();
        return n != null;
    }

    public synchronized void setSelectedNode(NodeCommands u) {
        this.clearSelectedObjects();
        this.selectedNode = u;
        this.updateEditor((Command2) this.selectedNode);
    }

    public synchronized void setSelectedDocument(Document2 f) {
        this.clearSelectedObjects();
        this.selectedDocument = f;
        this.updateEditor((Command2) this.selectedDocument);
    }

    public synchronized void setSelectedTable(Object3D jd) {
        this.clearSelectedObjects();
        this.selectedTable = jd;
        this.updateEditor((Command2) this.selectedTable);
    }

    private void clearSelectedObjects() {
        this.selectedDocument = null;
        this.selectedTable = null;
        this.selectedNode = null;
        this.selectedView = null;
        this.selectedImage = null;
        this.selectedFile = null;
        this.selectedFolder = null;
        this.selectedHtml = null;
        this.selectedMedia = null;
        this.selectedLink = null;
        this.selection = null;
    }

    public synchronized void setSelectedImage(Command n) {
        this.clearSelectedObjects();
        this.selectedImage = n;
        this.updateEditor((Command2) this.selectedImage);
    }

    public synchronized void setSelectedFile(ResourceCache n) {
        this.clearSelectedObjects();
        this.selectedFile = n;
        this.updateEditor((Command2) this.selectedFile);
    }

    public synchronized void setSelectedHtml(HtmlNode z) {
        this.clearSelectedObjects();
        this.selectedHtml = z;
        this.updateEditor((Command2) this.selectedHtml);
    }

    public synchronized void setSelectedMedia(MediaItem n) {
        this.clearSelectedObjects();
        this.selectedMedia = n;
        this.updateEditor((Command2) this.selectedMedia);
    }

    public synchronized void setSelectedLink(KeyPlanNode nVar) {
        this.clearSelectedObjects();
        this.selectedLink = nVar;
        this.updateEditor((Command2) this.selectedLink);
    }

    public synchronized void setSelectedFolder(ProjectReader r) {
        this.clearSelectedObjects();
        this.selectedFolder = r;
        this.updateEditor((Command2) this.selectedFolder);
    }

    public synchronized void setSelection(SelectionGroup abstractSelection) {
        this.clearSelectedObjects();
        this.selection = abstractSelection;
        this.updateEditor((Command2) this.selection);
    }

    public synchronized boolean setSelectedView(@Nullable2 CommandTarget w) {
        this.clearSelectedObjects();
        this.selectedView = w;
        this.executeCommand((Marker3) this.selectedView);
        if (this.selectedView != null) {
            this.selectObject(this.selectedView.getElement());
        }
        this.updateEditor((Command2) this.selectedView);
        return true;
    }

    public boolean executeCommand(Marker3 n) {
        try {
            if (this.getPendingTool() == null) {
                return false;
            }
            boolean success = this.getPendingTool().accept(n);
            if (success) {
                this.clearToolIfDone();
            }
            return success;
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
        return false;
    }

    public synchronized boolean deselectView(CommandTarget w) {
        if (!Objects.equals(this.selectedView, w)) {
            return false;
        }
        return this.setSelectedView((CommandTarget) null);
    }

    private ImportSource getLocalModel() {
        return this.localModel;
    }

    @NonNull
    public ImportSource getSelectionModel() {
        return this.selectionModel;
    }

    @NonNull
    public void resetModel() {
        this.currentModel = new ImportSource(this.selectionModel);
    }

    public void applyCurrentModel() {
        this.selectModel(this.currentModel);
    }

    public void addObserver(Observer observer) {
        this.selectionModel.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        this.selectionModel.deleteObserver(observer);
    }

    public void selectModel(@Nullable2 SelectableItem ez) {
        AppContext c = AppContext.getInstance();
        SelectableItem ez1 = ez;
        if (ez1 == null) {
            ez1 = c.getPreferences().getDefaultModel();
        }
        if (ez1 == null) {
            return;
        }
        this.selectionModel.copyFrom(ez1);
        Element3 ng1 = this.getSelectedItem();
        if (ng1 != null) {
            if (ng1 != ez) {
                ng1.resetAppearance();
            }
            ng1.updateAppearance();
            ng1.fireChange(ChangeType.APPEARANCE_MODIFIED, false);
        }
        Application2.getInstance().repaintViews();
    }

    public static AxisFrame createFrame(Viewport o) {
        Matrix4d r = Viewport.computeMatrix(
            SelectionManager.getInstance().getSelectionModel(), o, false);
        return new AxisFrame(r);
    }

    public void setCurrentRoot(Viewport o) {
        boolean by = Application2.secondaryFlag();
        if (o instanceof ProjectReader) {
            this.currentRoot = (ProjectReader) o;
            if (by) {
                return;
            }
        }
        if (o != null) {
            Log.logger.warn(STRINGS[10] + o.getClass().getSimpleName());
        }
    }

    public static ProjectReader getCurrentRoot() {
        return SelectionManager.getInstance().currentRoot;
    }

    public static ImportState getCurrentSite() {
        return SelectionManager.getCurrentRoot() != null ? SelectionManager.getCurrentRoot().getSite() : null;
    }

    public static RecordIndex getCurrentPanel() {
        return SelectionManager.getCurrentRoot() != null ? SelectionManager.getCurrentRoot().getRecordIndex() : null;
    }

    public static ModelFactory getCurrentDocument() {
        return SelectionManager.getCurrentRoot() instanceof ProjectReader ? SelectionManager.getCurrentRoot().getModelFactory() : null;
    }

    public static Building getCurrentWorkspace() {
        return SelectionManager.getCurrentRoot() != null ? SelectionManager.getCurrentRoot().getBuilding() : null;
    }

    public static BaseState getCurrentPoint() {
        return SelectionManager.getCurrentWorkspace() != null ? SelectionManager.getCurrentWorkspace().getActivePoint(false) : null;
    }

    public static BaseState getCurrentPointFallback() {
        return SelectionManager.getCurrentWorkspace() != null ? SelectionManager.getCurrentWorkspace().getFirstPoint() : null;
    }

    public synchronized BaseState getHoveredPoint() {
        return this.hoveredPoint;
    }

    public synchronized Set<BaseState> getSelectedPoints() {
        return this.selectedPoints;
    }

    public synchronized boolean hasSelectedPoints() {
        return !this.selectedPoints.isEmpty();
    }

    private boolean containsPoint(BaseState p) {
        return this.getSelectedPoints().contains(p);
    }

    public static Element3 getCurrentHoveredItem() {
        return SelectionManager.getInstance().getHoveredItem();
    }

    public static BaseState getCurrentSelectedPoint() {
        return SelectionManager.getInstance().getSelectedPoint();
    }

    public static BaseState getPrimaryPoint(boolean useFallback) {
        BaseState p = SelectionManager.getCurrentPoint();
        if (p != null) {
            return p;
        }
        if (useFallback) {
            return SelectionManager.getCurrentPointFallback();
        }
        return null;
    }

    public void ensureCurrentModel() {
        boolean bx = Application2.secondaryFlag();
        boolean found = false;
        for (SelectableItem available : SelectionManager.getModels(true)) {
            if (!this.selectionModel.equals(available)) continue;
            found = true;
            if (!bx) continue;
            break;
        }
        if (!found) {
            this.selectModel((SelectableItem)null);
        }
    }

    public static SelectableItem[] getModels(boolean includeAll) {
        boolean bx = Application2.primaryFlag();
        List aEZ = AppContext.getInstance().getModels(includeAll);
        int externalCount = aEZ.size();
        SelectionManager sm = SelectionManager.getInstance();
        int localOffset = sm.getLocalModel().getSourceFile() != null ? 1 : 0;
        int offset = 1 + localOffset;
        SelectableItem[] result = new SelectableItem[externalCount + offset];
        result[0] = AppContext.getInstance().getGlobalModel();
        if (localOffset != 0) {
            result[1] = sm.getLocalModel();
        }
        // with the flag set, the first entry is copied before the bounds check
        for (int i = 0; (bx && i == 0) || i < aEZ.size(); ++i) {
            result[(i + offset)] = (SelectableItem) aEZ.get(i);
        }
        return result;
    }

    public synchronized Element3 getSelectedItem() {
        return this.selectedItem;
    }

    public static Element3 getCurrentSelectedItem() {
        return SelectionManager.getInstance().getSelectedItem();
    }

    public static Element2 getCurrentSelectable() {
        Element3 ng1 = SelectionManager.getCurrentSelectedItem();
        if (ng1 != null) {
            return ng1;
        }
        return SelectionManager.getCurrentSelectedPoint();
    }

    public static void deselectCurrent() {
        Element3 ng = SelectionManager.getCurrentSelectedItem();
        if (ng != null) {
            ng.setSelected(false, true);
        }
    }

    private boolean isSelectedItemOrPoint(Element2 ne) {
        if (ne instanceof Element3) {
            if (this.selectedItem == null || this.selectedItem != ne) {
                return false;
            }
            return true;
        }
        if (ne instanceof BaseState) {
            if (this.selectedPoint == null || this.selectedPoint != ne) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isCurrentSelected(Element2 ne) {
        SelectionManager sm = SelectionManager.getInstance();
        return sm != null ? sm.isSelectedItemOrPoint(ne) : false;
    }

    private boolean isHovered(Element2 ne) {
        if (ne instanceof Element3) {
            if (this.hoveredItem == ne) {
                return true;
            }
            return false;
        }
        if (ne instanceof BaseState) {
            if (this.hoveredPoint == ne) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean isCurrentHovered(Element2 ne) {
        SelectionManager sm = SelectionManager.getInstance();
        return sm != null ? sm.isHovered(ne) : false;
    }

    public Element3 getHoveredItem() 
    {
        if (this.hoveredItem == null) {
            return null;
        }
        Element3 element3;
        synchronized (this.hoveredItem) {
            element3 = this.hoveredItem;
        }
        return element3;
    }

    public PickHit getClickTarget() {
        return this.clickTarget;
    }

    public Optional<PickHit> getHoverTargetOptional() {
        return Optional.ofNullable(this.hoverTarget);
    }

    @Deprecated
    public void updateTarget(Displayable e1, PickHit ha, MouseAction iu1) {
        boolean bx = Application2.secondaryFlag();
        PickHit ha1 = null;
        if (ha != null) {
            ha1 = new PickHit(ha, iu1);
            ha1.parent = e1;
            if (e1 instanceof Map2DPanel && ha.getPath() == PickPath.PIXEL_SELECT) {
                ha1.setPayload(ha.getPayload(), ha.getPath());
                if (!bx) {
                    ha1 = null;
                }
            }
        }
        switch (iu1) {
            case MOUSE_HOVER: {
                this.hoverTarget = ha1;
                this.mouseSlots[HOVER_INDEX].fire(this.hoverTarget);
                if (bx) return;
                break;
            }
            case MOUSE_CLICK: {
                break;
            }
            default: {
                return;
            }
        }
        this.setPendingSelection(ha1);
    }

    private void setPendingSelection(PickHit w) {
        this.clickTarget = w;
        this.mouseSlots[CLICK_INDEX].fire(this.clickTarget);
        this.hoverTarget = null;
        this.mouseSlots[HOVER_INDEX].fire((PickHit)null);
    }

    public boolean isSlotActive(MouseAction iu1) {
        switch (iu1) {
            case MOUSE_HOVER: {
                return this.mouseSlots[HOVER_INDEX].hasObservers();
            }
            case MOUSE_CLICK: {
                return this.mouseSlots[CLICK_INDEX].hasObservers();
            }
            case MOUSE_ANY: {
                if (this.mouseSlots[CLICK_INDEX].hasObservers() || this.mouseSlots[HOVER_INDEX].hasObservers()) {
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    public void addSlotObserver(MouseAction iu1, Observer observer) {
        boolean bx = Application2.primaryFlag();
        switch (iu1) {
            case MOUSE_HOVER: 
            case MOUSE_CLICK: {
                int i = iu1.ordinal();
                this.mouseSlots[i].addObserver(observer);
                if (!bx) return;
                break;
            }
            case MOUSE_ANY: {
                break;
            }
            default: {
                return;
            }
        }
        this.mouseSlots[HOVER_INDEX].addObserver(observer);
        this.mouseSlots[CLICK_INDEX].addObserver(observer);
    }

    public void removeSlotObserver(MouseAction iu1, Observer observer) {
        boolean bx = Application2.primaryFlag();
        switch (iu1) {
            case MOUSE_HOVER: {
                this.mouseSlots[HOVER_INDEX].deleteObserver(observer);
                if (!bx) return;
                break;
            }
            case MOUSE_CLICK: {
                break;
            }
            case MOUSE_ANY: {
                this.mouseSlots[HOVER_INDEX].deleteObserver(observer);
                this.mouseSlots[CLICK_INDEX].deleteObserver(observer);
                return;
            }
            default: {
                return;
            }
        }
        this.mouseSlots[CLICK_INDEX].deleteObserver(observer);
        if (!bx) {
            return;
        }
        this.mouseSlots[HOVER_INDEX].deleteObserver(observer);
        this.mouseSlots[CLICK_INDEX].deleteObserver(observer);
    }

    public synchronized BaseState getSelectedPoint() {
        return this.selectedPoint;
    }

    private synchronized void updateSelectedPoints() {
        this.getSelectedPoints().clear();
        if (this.selectedItem != null) {
            BaseState ne1 = this.selectedItem.getOwnerPoint();
            if (ne1 instanceof BaseState) {
                BaseState p = (BaseState) ne1;
                this.getSelectedPoints().add(p);
            }
        }
        if (this.selectedPoint != null) {
            BaseState p = this.selectedPoint.getOwnerPoint();
            if (p instanceof BaseState) {
                BaseState p2 = (BaseState) p;
                this.getSelectedPoints().add(p2);
            }
        }
        BaseState p = null;
        if (this.hoveredItem != null) {
            p = this.hoveredItem.getOwnerPoint();
        }
        BaseState p2 = null;
        if (p instanceof BaseState) {
            p2 = (BaseState) p;
        }
        this.hoveredPoint = p2;
    }

    public synchronized void releaseItem(Element3 ng1) {
        if (ng1 == null) {
            return;
        }
        if (this.hoveredItem == ng1) {
            this.hoveredItem = null;
        }
        if (this.selectedItem == ng1) {
            this.applySelection(null, this.selectedPoint, false);
        }
    }

    public synchronized void refreshModel(SelectableItem ez) {
        if (this.selectionModel.equals(ez)) {
            this.selectionModel.copyFrom(ez);
        }
    }

    public synchronized void select(Element3 ng1, BaseState p, boolean z) {
        this.applySelection(ng1, p, z);
    }

    public synchronized void selectObject(Element2 nf) {
        this.flushPendingSelection();
        Element3 ng1 = nf instanceof Element3 ? (Element3) nf : null;
        BaseState p = nf instanceof BaseState ? (BaseState) nf : null;
        if (ng1 == null && p == null) {
            this.setSelectedView((CommandTarget) null);
            this.select((Element3) null, (BaseState) null, true);
            Application2.getInstance().getNavigator().clearSelection();
        }
        this.select(ng1, p, true);
    }

    public synchronized void select(Object o) {
        if (o instanceof Element2) {
            this.selectObject((Element2) o);
        }
    }

    public synchronized void deselect(Object o) {
        Element3 ng1 = o instanceof Element3 ? (Element3) o : null;
        BaseState p = o instanceof BaseState ? (BaseState) o : null;
        if (ng1 == null && p == null) {
            return;
        }
        this.deselect(ng1, p, true);
    }

    public synchronized void deselect(Element3 ng1, BaseState p, boolean z) {
        boolean itemMatches = this.selectedItem == ng1;
        boolean pointMatches = this.selectedPoint == p;
        this.applySelection(itemMatches ? null : this.selectedItem, pointMatches ? null : this.selectedPoint, z);
    }

    public synchronized void deselectAll(List<Element3> list, List<BaseState> list1, boolean z) {
        boolean itemFound = false;
        boolean pointFound = false;
        if (CollectionChecks.isNotEmpty(list)) {
            for (Element3 ng1 : list) {
                if (this.selectedItem == ng1) {
                    itemFound = true;
                }
            }
        }
        if (CollectionChecks.isNotEmpty(list1)) {
            for (BaseState p : list1) {
                if (this.selectedPoint == p) {
                    pointFound = true;
                }
            }
        }
        this.applySelection(itemFound ? null : this.selectedItem, pointFound ? null : this.selectedPoint, z);
    }

    public synchronized void clearSelection() {
        this.clearSelectionFor((ProjectReader) null);
    }

    /** Clears the selection when a tree selects nothing: the item, the point and the view. */
    public synchronized void clearSelection2() {
        this.selectObject((Element2) null);
    }

    public synchronized void clearSelectionFor(ProjectReader r) {
        Element3 ng1 = null;
        if (this.selectedItem != null && (r == null || this.selectedItem.getProject() == r)) {
            ng1 = this.selectedItem;
        }
        BaseState p = null;
        if (this.selectedPoint != null && (r == null || this.selectedPoint.getProject() == r)) {
            p = this.selectedPoint;
        }
        if (this.selectedFolder == r) {
            this.selectedFolder = null;
        }
        this.deselect(ng1, p, true);
    }

    private synchronized void applySelection(Element3 item, BaseState point, boolean z) {
        ArrayList<Element3> deltaRemoved = new ArrayList<Element3>();
        ArrayList<Element3> deltaAdded = new ArrayList<Element3>();
        ArrayList<BaseState> deltaRemovedPoints = new ArrayList<BaseState>();
        ArrayList<BaseState> deltaAddedPoints = new ArrayList<BaseState>();
        boolean itemChanged = false;
        if (this.selectedItem != item) {
            if (this.selectedItem != null) {
                this.selectedItem.onDeselected();
                deltaRemoved.add(this.selectedItem);
            }
            this.selectedItem = item;
            if (this.selectedItem != null) {
                this.selectedItem.onSelected();
                deltaAdded.add(this.selectedItem);
            }
            itemChanged = true;
        }
        boolean pointChanged = false;
        if (this.selectedPoint != point) {
            if (this.selectedPoint != null) {
                deltaRemovedPoints.add(this.selectedPoint);
            }
            this.selectedPoint = point;
            if (this.selectedPoint != null) {
                deltaAddedPoints.add(this.selectedPoint);
            }
            pointChanged = true;
        }
        if (!itemChanged && !pointChanged) {
            return;
        }
        this.updateSelectedPoints();
        if (z) {
            Set deltaRemovedAll = null;
            if (this.selectedItem != null) {
                if (deltaRemovedAll == null) {
                    deltaRemovedAll = new HashSet();
                }
                deltaRemovedAll.add(this.selectedItem);
            }
            Set deltaAddedAll = null;
            if (this.selectedPoint != null) {
                if (deltaAddedAll == null) {
                    deltaAddedAll = new HashSet();
                }
                deltaAddedAll.add(this.selectedPoint);
            }
            if (this.hasSelectedPoints()) {
                if (deltaAddedAll == null) {
                    deltaAddedAll = new HashSet();
                }
                for (BaseState p : this.selectedPoints) {
                    if (deltaAddedAll.contains(p)) continue;
                    deltaAddedAll.add(p);
                }
            }
            this.fireSelectionChanged(deltaRemoved, deltaAdded, deltaRemovedAll, deltaRemovedPoints, deltaAddedPoints, deltaAddedAll);
            Element3 ng1 = this.getSelectedItem();
            if (ng1 != null) {
                this.executeCommand((Marker3) ng1);
            }
            if (this.editor != null) {
                SwingUtilities.invokeLater(() -> this.updateEditor(this.getPrimarySelectable()));
            }
            Application2 o = Application2.getInstance();
            if (o != null) {
                o.fireEvent(Event.PROPAGATE_ITEM_SELECTION_CHANGE, null);
            }
        }
    }

    private synchronized void setHoveredItem(@Nullable2 Element3 d1, boolean fire) {
        boolean bx = Application2.primaryFlag();
        if (this.hoveredItem == d1) {
            return;
        }
        if (Displayable.debugLogging) {
            Log.logger.debug(STRINGS[7]);
            if (d1 != null) {
                boolean done = false;
                if (d1 instanceof GroupNode) {
                    GroupNode ni1 = (GroupNode) d1;
                    Log.logger.debug(STRINGS[6] + ni1.getGroup().getName());
                    done = !bx;
                }
                if (!done) {
                    Log.logger.debug(STRINGS[1] + d1.getName());
                    if (bx) {
                        Log.logger.debug(STRINGS[9]);
                    }
                }
            } else {
                Log.logger.debug(STRINGS[9]);
            }
        }
        Element3 previous = this.hoveredItem;
        this.hoveredItem = d1;
        BaseState p = null;
        if (this.hoveredItem != null) {
            p = this.hoveredItem.getOwnerPoint();
        }
        this.hoveredPoint = p instanceof BaseState ? p : null;
        if (fire) {
            this.fireHoverChanged(previous, this.hoveredItem);
        }
        if (Displayable.debugLogging) {
            Log.logger.debug(STRINGS[2]);
            if (this.hoveredItem != null) {
                Element3 ng1 = this.hoveredItem;
                if (ng1 instanceof GroupNode) {
                    GroupNode ni1 = (GroupNode)ng1;
                    Log.logger.debug(STRINGS[11] + ni1.getGroup().getName());
                    if (!bx) {
                        return;
                    }
                }
                Log.logger.debug(STRINGS[0] + this.hoveredItem.getName());
                if (!bx) {
                    return;
                }
            }
            Log.logger.debug(STRINGS[12]);
        }
    }

    public synchronized void setHover(Object object) {
        if (object != null && !(object instanceof Element3)) {
            return;
        }
        this.setHoveredItem((Element3)object, true);
    }

    private void fireMultiSelectionChanged(Set<Element3> added, Set<Element3> removed) {
        if (this.listeners.isEmpty()) {
            return;
        }
        ModelEvent md = new ModelEvent(ModelEventType.MULTI_SELECTION);
        md.setAddedItems(new ArrayList<Element3>(added));
        md.setRemovedItems(new ArrayList<Element3>(removed));
        for (Object listener : this.listeners) {
            ((SwingHost)listener).onModelEvent(md);
        }
    }

    private void fireSelectionChanged(List<Element3> pathRemoved, List<Element3> pathAdded, Set<Element3> deltaRemoved, List<BaseState> removed, List<BaseState> added, Set<BaseState> deltaAdded) {
        if (this.listeners.isEmpty()) {
            return;
        }
        ModelEvent md = new ModelEvent(ModelEventType.SELECTION_CHANGED);
        md.setRemovedItems(pathRemoved);
        md.setAddedItems(pathAdded);
        md.setSelectedItems(deltaRemoved);
        md.setSelectedPoints(deltaAdded);
        for (Object listener : this.listeners) {
            ((SwingHost)listener).onModelEvent(md);
        }
    }

    private void fireHoverChanged(Element3 previous, Element3 current) {
        if (this.listeners.isEmpty()) {
            return;
        }
        ModelEvent md = new ModelEvent(ModelEventType.HOVER_CHANGED);
        md.setPreviousItem(previous);
        md.setCurrentItem(current);
        for (Object listener : this.listeners) {
            ((SwingHost)listener).onModelEvent(md);
        }
    }

    @Override
    public void onGroupEvent(GroupEvent ob1) {
        boolean bx = Application2.primaryFlag();
        switch (ob1.getType()) {
            case DRAWN_ON_TOP_VIEW_MODIFIED: 
            case DRAWN_ON_POV_MODIFIED: 
            case SRC_LOCATOR_NAME_MODIFIED: 
            case SITE_STRUCTURE_NODE_PATH_MODIFIED: 
            case DATE_LAST_MODIFIED: 
            case NAME_MODIFIED: 
            case ITEM_GROUP_MODIFIED: 
            case COMMENTS_MODIFIED: 
            case HYPERLINK_MODIFIED: 
            case STRUCTURE_MODIFIED: 
            case TRANSPARENCY_MODIFIED: 
            case VERTEX_INSERTED: 
            case VERTEX_REMOVED: 
            case ATTACHED_FILE_MODIFIED: 
            case DRAWN_ON_3D_MODIFIED: 
            case DISPLAY_DISTANCE_THRESHOLD_MODIFIED: 
            case DISPLAY_OVERLAY_NAME_MODIFIED: 
            case DISPLAY_OVERLAY_COMMENTS_MODIFIED: 
            case MATRIX_MODIFIED: 
            case METADATA_SET_MODIFIED: 
            case SPECIFIC_DATA_MODIFIED: {
                if (this.editor == null) return;
                this.editor.handleEvent(ob1);
                if (!bx) return;
                // falls through
            }
            case SELECTED_VERTEX_INDEX_MODIFIED: {
                if (this.editor == null) return;
                this.editor.markDirtyAndRefresh();
                if (!bx) return;
                // falls through
            }
            case ITEM_DELETED: {
                this.deselect((Object) ob1.getElement());
                if (!bx) return;
                // falls through
            }
            case CREATE_MODE_TERMINATED: {
                if (!(Boolean) ob1.getValue()) {
                    this.selectObject(ob1.getElement());
                    if (!bx) return;
                }
                this.deselect((Object) ob1.getElement());
                return;
            }
            default: {
                return;
            }
        }
    }

    public void onOperation(Operation op1) {
        boolean bx = Application2.secondaryFlag();
        try {
            switch (op1.getType()) {
                case STRUCTURE_MODIFIED: 
                case GROUP_ADDED: 
                case GROUP_MODIFIED: 
                case GROUP_ACTIVE_MODIFIED: 
                case GROUP_COLOR_MODIFIED: 
                case GROUP_DRAWN_MODIFIED: 
                case GROUP_MODIFIED_LIGHT: {
                    if (this.editor == null) return;
                    this.editor.handleOperation(op1);
                    if (bx) return;
                    // falls through
                }
                case GROUP_REMOVED: {
                    BaseState p = null;
                    if (op1.getSource() != null) {
                        p = op1.getSource().getPoint();
                    }
                    this.deselect((Object) p);
                    if (bx) return;
                    // falls through
                }
                case GROUPS_REMOVED: {
                    this.deselectAll(op1.getItems(), op1.getPoints(), true);
                    return;
                }
                default: {
                    return;
                }
            }
        } catch (Exception e) {
            Log.logger.error(STRINGS[16]);
            Log.logger.error(Log.format(e));
        }
    }

    public void runOnEditorThread() {
        if (this.editor != null) {
            SwingUtilities.invokeLater(() -> this.editor.markDirtyAndRefresh());
        }
    }

    public void refreshEditor() {
        if (this.editor != null) {
            this.editor.refresh();
        }
    }

    @Override
    public void onStart(Base mq) {
    }

    @Override
    public void onStop(Base mq) {
    }

    @Override
    public void onItemAdded(AttributeHolder mr) {
    }

    @Override
    public void onItemChanged(OwnedHolder mz1) {
        if (!(mz1.getItem() instanceof ProjectReader)) {
            return;
        }
        ProjectReader r = (ProjectReader)mz1.getItem();
        ProjectReader r1 = AppContext.getInstance().findFirst(ProjectReader.class);
        this.clearSelectionFor(r);
        if (this.currentRoot == r) {
            this.currentRoot = r1;
        }
        if (this.selectedNode != null && AppContext.getProjectOf((Object)this.selectedNode) == r || this.selectedView != null && AppContext.getProjectOf(this.selectedView) == r) {
            this.selectRootNode(r1);
        }
    }

    private void selectRootNode(ProjectReader r) {
        this.selectedNode = r.getSite().getRootNode();
        this.selectedView = null;
        Application2 o = Application2.getInstance();
        if (o.getSitePanel() != null && (this.selectedNode == null || AppContext.isInProject(r, this.selectedNode)) && o.getSitePanel().openNode(this.selectedNode, null, null, true)) {
            r.getSite().select(this.selectedNode);
        }
    }

    @Override
    public void onItemRemoved(AttributeHolder mr) {
    }

    @Override
    public void onItemUpdated(AttributeHolder mr) {
    }

    public synchronized Command2 getPrimarySelectable() {
        Iterator<BaseState> iterator;
        if (this.hasSelectedPoints()) {
            iterator = this.getSelectedPoints().iterator();
            return (Command2) iterator.next();
        }
        Element3 ng1 = this.getSelectedItem();
        if (this.selection != null) {
            return this.selection;
        }
        if (ng1 != null && !(ng1 instanceof GroupNode)) {
            return ng1;
        }
        BaseState p = this.getSelectedPoint();
        if (p != null) {
            return p;
        }
        if (this.selectedNode != null) {
            return this.selectedNode;
        }
        if (this.selectedView != null) {
            return this.selectedView;
        }
        if (this.selectedDocument != null) {
            return this.selectedDocument;
        }
        if (this.selectedTable != null) {
            return this.selectedTable;
        }
        if (this.selectedImage != null) {
            return this.selectedImage;
        }
        if (this.selectedFile != null) {
            return this.selectedFile;
        }
        if (this.selectedLink != null) {
            return this.selectedLink;
        }
        if (this.selectedMedia != null) {
            return this.selectedMedia;
        }
        if (this.selectedHtml != null) {
            return this.selectedHtml;
        }
        return this.selectedFolder;
    }

    public void onViewOpened(ViewEvent m) {
    }

    public void onViewClosed(ViewEvent m) {
    }

    public void onViewActivated(ViewEvent m) {
    }

    public void onViewDeactivated(ViewEvent m) {
    }

    public void onViewReset(ViewEvent m) {
    }

    public void onViewMoved(ViewEvent m) {
    }

    public void onViewResized(ViewEvent m) {
    }

    public void onViewRestored(ViewEvent m) {
    }

    public void onFocus(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onSelected(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectShown(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectHidden(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectLocked(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectUnlocked(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectRenamed(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onObjectReplaced(ViewEvent m) {
        if (this.editor != null && m.getObject() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getObject());
        }
    }

    public void onTargetAdded(ViewEvent m) {
        if (this.editor != null && m.getTarget() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getTarget());
        }
    }

    public void onTargetRemoved(ViewEvent m) {
        if (this.editor != null && m.getTarget() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getTarget());
        }
    }

    public void onTargetChanged(ViewEvent m) {
        if (this.editor != null && m.getTarget() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getTarget());
        }
    }

    public void onTargetMoved(ViewEvent m) {
        if (this.editor != null && m.getTarget() instanceof Command2) {
            this.editor.handleTargetChange((Command2) m.getTarget());
        }
    }

    public boolean activateTool(@NonNull BaseTool hw, @NonNull Object param, @Nullable2 Function<Object, CommandResult> callback) {
        if (this.getPendingTool() != null) {
            if (this.getPendingTool().isRunning()) {
                Log.logger.warn(STRINGS[5] + this.getPendingTool().getClass().getSimpleName());
                if (!this.cancelTool(true)) {
                    return false;
                }
            }
        }
        this.pendingTool = hw;
        try {
            this.getPendingTool().start(param, callback);
            return true;
        } catch (Exception e) {
            Log.logger.error(e.toString());
            this.cancelTool(true);
            return false;
        }
    }

    public void activateTool(BaseTool hw, Object n) {
        this.activateTool(hw, n, null);
    }

    protected void clearToolIfDone() {
        if (this.getPendingTool() != null && this.getPendingTool().isFinished()) {
            this.pendingTool = null;
        }
    }

    public boolean cancelTool(boolean interactive) {
        if (this.getPendingTool() != null) {
            if (!this.getPendingTool().finish(interactive) && interactive) {
                Dialog2.showMessage(STRINGS[4], STRINGS[14], null);
            }
            this.getPendingTool().dispose(interactive);
            this.pendingTool = null;
        }
        return true;
    }

    @Override
    public void onEvent(EventContext im) {
    }

    public boolean handleUhdPovSelection() {
        boolean bx = Application2.primaryFlag();
        Application2 o = Application2.getInstance();
        if (!Feature.UHDMode.isEnabled() || !o.isUhdReady()) {
            Dialog2.showMessage(STRINGS[3], STRINGS[13], null);
            return false;
        }
        Iterator iterator = o.getViews(ViewType.POV).iterator();
        // with the flag set, the first view is taken before hasNext() is checked
        boolean checkNext = !bx;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Displayable vp = (Displayable)iterator.next();
            if (vp == null && !bx) continue;
            Map2D compoundPanel = vp.getPovPanel();
            if (compoundPanel == null || !compoundPanel.isReady() && !bx) continue;
            this.activateTool(new PointSelectTool(), null, object -> compoundPanel.alignTo(object) ? CommandResult.SUCCESS : CommandResult.FAILED);
            return true;
        }
        Dialog2.showMessage(STRINGS[8], STRINGS[15], null);
        return false;
    }

    public void toggleSelections(final List<Action2> list) {
        this.clearSelection();
        SelectionGroup selection = new SelectionGroup(list);
        Set<Element3> previousSelection = new HashSet<Element3>();
        if (this.selection != null) {
            previousSelection = new HashSet<Element3>(this.selection.getSelectedLeaves());
        }
        this.setSelection(selection);
        Set<Element3> previous = previousSelection;
        Set<Element3> delta = this.selection.getSelectedLeaves();
        HashSet<Element3> deltaAdded = new HashSet<Element3>(delta.stream().filter(b -> !previous.contains(b)).toList());
        HashSet<Element3> deltaRemoved = new HashSet<Element3>(previous.stream().filter(b -> !delta.contains(b)).toList());
        this.fireMultiSelectionChanged(deltaAdded, deltaRemoved);
    }

    private void flushPendingSelection() {
        if (this.selection != null) {
            HashSet<Element3> deltaAdded = new HashSet<Element3>();
            HashSet<Element3> deltaRemoved = new HashSet<Element3>(this.selection.getSelectedLeaves());
            this.selection = null;
            this.fireMultiSelectionChanged(deltaAdded, deltaRemoved);
        }
    }

    public void selectSource(@NonNull NodeLike dg) {
        boolean bx = Application2.primaryFlag();
        this.flushPendingSelection();
        Application2 o = Application2.getInstance();
        Object target = dg instanceof ListUtil ? ((ListUtil) dg).getValue() : dg;
        if (target instanceof Element3) {
            this.selectObject((Element3)target);
            if (!bx) return;
        }
        if (target instanceof Filter) {
            Filter or1 = (Filter)target;
            BaseState p = or1.getPoint();
            if (p != null) {
                if (this.containsPoint(p)) {
                    return;
                }
                this.selectObject(or1.getPoint());
                if (!bx) return;
            }
            this.setSelectedNode(or1.getNode());
            if (!bx) return;
        }
        if (target instanceof NodeCommands) {
            this.setSelectedNode((NodeCommands)target, true, false);
            if (!bx) return;
        }
        if (target instanceof CommandTarget) {
            CommandTarget w = (CommandTarget) target;
            this.setSelectedView(w);
            w.getSite().select((Element)w);
            if (!bx) return;
        }
        if (target instanceof Document2) {
            Document2 f = (Document2) target;
            this.setSelectedDocument(f);
            f.getProject().getSite().select(f);
            if (!bx) return;
        }
        if (target instanceof Object3D) {
            Object3D jd = (Object3D) target;
            this.setSelectedTable(jd);
            jd.getProject().getSite().select(jd);
            if (!bx) return;
        }
        if (target instanceof ResourceCache) {
            ResourceCache n = (ResourceCache) target;
            this.setSelectedFile(n);
            n.getProject().getSite().select(n);
            if (!bx) return;
        }
        if (target instanceof Command) {
            Command n2 = (Command) target;
            this.setSelectedImage(n2);
            ImportState k = n2.getProject() != null ? n2.getProject().getSite() : null;
            if (k == null) {
                return;
            }
            k.select(n2);
            if (!bx) return;
        }
        if (target instanceof HtmlNode) {
            HtmlNode z = (HtmlNode) target;
            this.setSelectedHtml(z);
            if (o == null || o.getSitePanel() == null) {
                return;
            }
            SceneLoadSpec ix1 = new SceneLoadSpec(o.getSitePanel(), null, null, false, null, null);
            ix1.parent = z.getHtml();
            o.fireEvent(Event.APPLY_EXTERNAL_HTML_IN_SITE_LEVEL_VIEW_PANEL, ix1);
            if (!bx) return;
        }
        if (target instanceof MediaItem) {
            MediaItem n3 = (MediaItem)target;
            this.setSelectedMedia(n3);
            if (!(n3 instanceof MediaEntry)) {
                return;
            }
            MediaEntry n4 = (MediaEntry)n3;
            this.setSelectedNode(n4.getNode(), false, true);
            if (!bx) return;
        }
        if (target instanceof KeyPlanNode) {
            KeyPlanNode nVar = (KeyPlanNode)target;
            this.setSelectedNode(nVar.getNode(), true, false);
            if (!bx) return;
        }
        if (target instanceof RecordIndex) {
            this.setSelectedLink(((RecordIndex)target).getKeyPlanNode());
            if (!bx) return;
        }
        if (target instanceof ProjectReader) {
            this.setSelectedFolder((ProjectReader)target);
            if (!bx) return;
        }
        this.clearSelection();
    }

    private void setSelectedNode(NodeCommands u, boolean setNode, boolean validate) {
        Application2 o = Application2.getInstance();
        if (setNode) {
            this.setSelectedNode(u);
        }
        if (o != null && o.getSitePanel() != null) {
            boolean validRef = o.isSiteLevel();
            o.setSiteLevel(validate, false);
            if (o.getSitePanel().openNode(u, null, null, false) && setNode && u != null) {
                u.getSite().select(u);
            }
            if (validRef != validate && o.getSitePanel().getCurrentView() != null) {
                o.getSitePanel().refreshView();
            }
        }
    }

    public void selectDefault() {
        this.activateTool(new ClearSelectTool(), this.getSelectedPoint());
    }

    public boolean isSelectionMember(@NonNull Element2 ne) {
        if (this.selection != null) {
            return this.selection.contains(ne);
        }
        return false;
    }

    public boolean hasPendingSelection() {
        if (this.selection != null) {
            return true;
        }
        return false;
    }
}
