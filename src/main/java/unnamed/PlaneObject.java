/*
 * Represents one scene element that is positioned by a coordinate frame held in the inherited
 * frame field and is drawn as two translucent spheres of radius 0.05. The primary sphere sits at
 * the selection frame origin and is built in initialize. The secondary sphere sits at the frame
 * origin and is rebuilt in rebuildGeometry, together with 32-point samples of the frame and world
 * frame. Editing paths (drag, applyTransform, autoAlign, resetPoints) change the frame and then
 * call rebuildGeometry so that the spheres, samples and bounds follow. The frame is persisted as
 * text records, as a binary boolean plus matrix, and as a state snapshot. Labels, keys and
 * messages come from the STRINGS table, which the static initializer fills.
 */
package unnamed;

import annotations.Exported;
import annotations.NonNull;
import geometry.Color3;
import geometry.Coordinate;
import geometry.Line3;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/**
 * Hit tests, bounds and distances are answered from whichever of the two spheres exist, so either
 * mesh may be null at any time.
 */
public class PlaneObject extends Element2 {
    public static final int TYPE_ID = 3503;
    /**
     * The sampling code in rebuildGeometry passes the literal 32 instead of this constant, so
     * changing it here has no effect there.
     */
    public static final int SEGMENT_COUNT = 32;
    public static final double RADIUS = 0.05D;
    public static final double OFFSET_DELTA = 0.03D;
    public static final double HIT_RADIUS = 0.08D;
    private Sphere2 primaryMesh;
    private Sphere2 secondaryMesh;
    private List<Point3f> primaryPoints;
    private List<Point3f> secondaryPoints;
    /**
     * Table of 60 entries filled once by the static initializer; methods read fixed indexes for
     * labels, property keys, record tags and log text.
     */
    private static final String[] STRINGS;

    static {
        // Capacity must equal the total number of entries in both segments, or the index++ stores
        // overflow.
        String[] values = new String[60];
        int index = 0;
        String input = "";
        int totalLength = "".length();
        char delimiter = '\n';
        // Starts at -1 so the increment at the top of each pass puts the first chunk right after
        // its length character.
        int start = -1;
        decode:
        while (true) {
            int key = 11;
            start++;
            // Each entry is stored as a length character followed by that many characters;
            // delimiter carries the length of the current chunk.
            String chunk = input.substring(start, start + delimiter);
            int segment = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                final int length = chars.length;
                int position = 0;
                // XOR each char with the segment key and a mask chosen by its position
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 62;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 45;
                            break;
                        case 3:
                            mask = 69;
                            break;
                        case 4:
                            mask = 67;
                            break;
                        case 5:
                            mask = 14;
                            break;
                        default:
                            mask = 113;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < length);
                String value = new String(chars).intern();
                // Segment -1 is the first table and uses key 11; segment 0 is the second and uses
                // key 17. When the second segment runs out, the array is published and the outer
                // loop exits.
                switch (segment) {
                    case 0:
                        values[index++] = value;
                        // Moves past the chunk just read; the character found there gives the next
                        // chunk's length.
                        if ((start += delimiter) < totalLength) {
                            delimiter = input.charAt(start);
                            break;
                        }
                        STRINGS = values;
                        break decode;
                    default:
                        values[index++] = value;
                        if ((start += delimiter) < totalLength) {
                            delimiter = input.charAt(start);
                            continue decode;
                        }
                        // Switch to the second segment of the table
                        input = "";
                        totalLength = "".length();
                        delimiter = '\u0012';
                        start = -1;
                        break;
                }
                // Only reached after the first segment is exhausted; all later chunks come from
                // the second input and are XORed with this key.
                key = 17;
                start++;
                chunk = input.substring(start, start + delimiter);
                segment = 0;
            }
        }
    }

    /**
     * Samples of worldFrame, set in rebuildGeometry; the list is empty until then.
     */
    @Override
    public List<Point3f> getSamplePoints() { return this.secondaryPoints; }

    /**
     * Samples of the local frame; null after clearCache until rebuildGeometry reassigns it.
     */
    @Override
    public List<Point3f> getControlPoints() { return this.primaryPoints; }

    /**
     * Both point lists start empty so the getters return non-null lists before the first rebuild.
     */
    public PlaneObject() {
        this.primaryPoints = new ArrayList<>();
        this.secondaryPoints = new ArrayList<>();
        this.version = 1;
    }

    /**
     * Same defaults as the no-argument constructor, applied after the superclass reads from the
     * project reader.
     */
    public PlaneObject(Application2 ownerApp, ProjectReader reader) {
        super(ownerApp, reader);
        this.primaryPoints = new ArrayList<>();
        this.secondaryPoints = new ArrayList<>();
        this.version = 1;
    }

    /**
     * Returns the same value as TYPE_ID.
     */
    @Override
    public int getTypeId() { return 3503; }

    @Override
    @Exported
    public String getLabel() { return STRINGS[19]; }

    @Override
    @Exported
    public String getDescription() { return Messages.format(STRINGS[46], new Object[0]); }

    @Override
    public String getTitle() { return getDisplayName(); }

    /**
     * Classifies the normal with a 0.9999 tolerance: y = 1 gives STRINGS[38], y = -1 gives
     * STRINGS[56], and anything in between, such as y = 0.5, gives STRINGS[17]. Returns an empty
     * string when there is no normal.
     */
    @Override
    public String getOrientationLabel() {
        Vector3 normal = getNormal();
        if (normal == null) return "";
        return normal.y > 0.9999D ? STRINGS[38] :
                normal.y < -0.9999D ? STRINGS[56] :
                        STRINGS[17];
    }

    /**
     * Starts from the superclass bag and overrides only the layout entry under STRINGS[54]. It
     * sets fixed size with zero scale and alignment 3. Rotation is on only when the element is
     * flagged and Settings5.flagF is set.
     */
    @Override
    public PropertyBag createProperties(String name, PropertyBag template) {
        PropertyBag bag = super.createProperties(name, template);
        LayoutProperties label = (LayoutProperties)bag.get(STRINGS[54]);
        label.setFactorX(Settings5.factorD);
        label.setFactorY(Settings5.factorE);
        label.setMarginX(Settings5.marginF);
        label.setMarginY(Settings5.marginG);
        label.scale = 0.0D;
        label.useAutoSize = false;
        label.fixedSize = true;
        label.alignment = 3;
        label.pointStatus = PointStatus.STANDARD;
        label.rotate = isFlagged() ? Settings5.flagF : false;
        label.levelX = Settings5.levelC;
        label.ratioX = Settings5.ratioC;
        label.countX = Settings5.countC;
        return bag;
    }

    /**
     * Runs after the superclass. It fills an empty name from the STRINGS[28] property. It builds
     * the primary sphere only when properties and a selection frame both exist; otherwise
     * primaryMesh keeps whatever value it had.
     */
    @Override
    public void initialize(LogStore store) {
        super.initialize(store);
        if (this.properties == null) return;
        String displayValue = (String)this.properties.get(STRINGS[28]);
        if (getName() == null || getName().isEmpty()) {
            setName(displayValue, false);
        }
        // Without a selection frame there is no origin for the primary sphere, so it is not
        // created.
        if (getSelectionFrame() == null) return;
        this.primaryMesh = new Sphere2(null, getProject());
        this.primaryMesh.setRadius(0.05D, false);
        this.primaryMesh.setCenter((Coordinate)getSelectionFrame().getOrigin(), false);
        this.primaryMesh.setTransparency(0.5F, false);
        this.primaryMesh.rebuild();
    }

    /**
     * Builds a fresh bag from the current title, frames and size instead of extending the
     * superclass snapshot.
     */
    @Override
    public PropertyBag createSnapshot() {
        PropertyBag bag = new PropertyBag();
        fillAttributes(bag, -1, getTitle(), this.worldFrame,
                this.width, this.height, this.frame, getProject());
        return bag;
    }

    /**
     * Moves the frame position to follow the pointer. It returns false with nothing changed when
     * there is no frame or handle table, or when either screen ray misses the reference plane.
     */
    @Override
    public boolean drag(TransformHandle handle, Appearance2 appearance, ClickEvent ev, int p1, int p2, Point32 p3, boolean p4, Camera camera) {
        boolean changed = false;
        if (this.frame == null) return changed;
        Attributes2 params = (handle != null) ? handle.getValueTable() : null;
        if (params == null) return changed;

        AxisAligner snapHit = new AxisAligner(appearance);
        // An aligner node supplies the reference frame. Otherwise the frame cached in the handle
        // table under STRINGS[3] is used, so every step of one drag measures against the same
        // frame.
        AxisFrame currentFrame = snapHit.hasNode() ? snapHit.computeFrame(this) : (AxisFrame)params.get(STRINGS[3]);
        if (currentFrame == null) {
            // On the first drag step the current frame is copied and cached; later steps reuse the
            // copy instead of the frame being moved.
            currentFrame = new AxisFrame(this.frame);
            params.put(STRINGS[3], currentFrame);
        }

        // The bounds pair the previous screen position (p1, p2) with the current event position to
        // form the two rays.
        ShapeBounds bounds = new ShapeBounds(appearance, new Point2(p1, p2), new Point2(ev.screenX, ev.screenY), getProject());
        Point32 onXY = bounds.secondAxis();
        Point32 onPlane = bounds.firstAxis();
        Point32 start = Geometry2.intersect(currentFrame.getPosition(), currentFrame.getRotation(), onPlane, bounds.third);
        if (start == null) return changed;
        Point32 end = Geometry2.intersect(currentFrame.getPosition(), currentFrame.getRotation(), onXY, bounds.fourth);
        if (end == null) return changed;

        // The new position is end projected onto the line from end to start.
        Line3 axis = Geometry2.lineThrough(end, start);
        this.frame.setPosition((Tuple3d) Geometry2.pointOnCurve((Coordinate) end, axis));
        changed = true;
        if (changed) {
            // Notifies first, then clears caches and rebuilds, so the spheres and samples are
            // regenerated from the moved frame.
            notifyChanged();
            invalidateCache();
            rebuildGeometry();
        }
        return changed;
    }

    /**
     * Requires worldFrame to do anything and frame for the local part. With worldFrame but no
     * frame, only the world samples are refreshed and the secondary sphere keeps its old center.
     */
    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        if (this.worldFrame == null) return;

        this.secondaryPoints = Arrays.asList(PointSampler.sample(this.worldFrame, 0.05D, 32));
        if (this.frame == null) return;

        this.points = new ArrayList<>();
        // The inherited points list holds exactly one entry, the frame origin.
        this.points.add(this.frame.getOrigin());
        this.dirty = true;
        this.primaryPoints = Arrays.asList(PointSampler.sample(this.frame, 0.05D, 32));

        // The secondary sphere is created once and then recentred on each rebuild rather than
        // replaced.
        if (this.secondaryMesh == null) {
            this.secondaryMesh = new Sphere2(null, getProject());
        }
        this.secondaryMesh.setRadius(0.05D, false);
        this.secondaryMesh.setCenter((Coordinate)this.frame.getOrigin(), false);
        this.secondaryMesh.setTransparency(0.5F, false);
        this.secondaryMesh.rebuild();
        // Uses the larger side times 1.1; for example width 2 and height 3 give a scale of 3.3.
        this.scale = 1.1F * (float)Math.max(this.width, this.height);
        refreshBounds();
    }

    /**
     * With an aligner node, handles are drawn from the two sample lists. When a workspace path is
     * also set, it stops after adding markers. Otherwise it continues and also renders the
     * spheres.
     */
    @Override
    public void buildScene(BranchGroup parent, Appearance2 appearance, RenderOptions state) {
        Color baseColor = getBaseColor();
        String workspaceKey = Application2.getPath();
        boolean isSelected = isSelected();
        int selectionIndex = getSelectionIndex(true);
        setLayer(appearance.getLayer());

        AxisAligner raster = new AxisAligner(appearance);
        if (raster.hasNode()) {
            drawHandles(parent, this.primaryPoints, this.secondaryPoints, null, appearance,
                    Settings5.flagJ, false, false, true, isSelected, "",
                    true, isHighlighted(), isFocused(), selectionIndex, baseColor, -1);
            if (workspaceKey != null) {
                addMarkers(parent, appearance);
                return;
            }
        }

        Color color;
        // Picks the colour key by selection index: 1, 0, and any other value each map to a
        // separate entry.
        String key = (selectionIndex == 1) ? STRINGS[33] :
                (selectionIndex == 0) ? STRINGS[10] :
                        STRINGS[1];
        // A colour configured for that key overrides the element's base colour for the secondary
        // sphere.
        Color3 custom = Appearance2.lookupColor(SelectionState.UNSELECTED, key, null, appearance);
        if (custom != null) {
            color = AppearanceFactory.findNamedColor(custom);
        } else {
            color = getBaseColor();
        }
        // The primary sphere is rendered only when Settings5.flagJ is set; the secondary sphere is
        // rendered whenever it exists.
        if (Settings5.flagJ && this.primaryMesh != null) {
            RenderNode primaryNode = this.primaryMesh.render(appearance, this).node;
            if (primaryNode != null) {
                parent.addChild(primaryNode);
            }
        }
        if (this.secondaryMesh != null) {
            this.secondaryMesh.setColor(color, false, false);
            this.secondaryMesh.setTransparency(0.5F, false);
            RenderNode secNode = this.secondaryMesh.render(appearance, this).node;
            if (secNode != null) {
                parent.addChild(secNode);
            }
        }
        addMarkers(parent, appearance);
    }

    /**
     * Draws the origin marker in 2D. Unselected it uses white inside and dark gray outside;
     * selected it uses the base colour inside and the selected-vertex colour outside. The marker
     * is skipped when the shared handle's flagV is set.
     */
    @Override
    public void drawOverlay(Appearance2 appearance, Graphics2D g) {
        TransformHandle handle = TransformHandle.getInstance();
        Color primaryColor = Appearance2.resolveColor(SelectionState.SELECTED_VERTEX, "", getBaseColor(), null, appearance);
        Color secondaryColor = Color.DARK_GRAY;
        Appearance2.resolveColor(SelectionState.UNSELECTED, "", getBaseColor(), null, appearance);

        AxisAligner raster = new AxisAligner(appearance);
        boolean selected = hitsSelection(appearance.getLayer(), false, true);
        raster.hasNode();
        Color inner = Color.WHITE;
        Color outer = secondaryColor;
        if (selected) {
            inner = getBaseColor();
            outer = primaryColor;
        }
        if (!handle.flagV) {
            // Marker type 12 marks the element whose active index is 0; every other case uses type
            // 6.
            int markerType = (getActiveIndex() == 0) ? 12 : 6;
            Drawing.drawPoint(getOrigin(), markerType, appearance, g, inner, outer, true, true, AppearanceFactory.fifthAlphaComposite);
        }
        super.drawOverlay(appearance, g);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> lines = super.getInfoLines();
        // Adds a line with the frame description only when a frame exists.
        if (this.frame != null) {
            lines.add(new StringBuilder(STRINGS[20]).append(this.frame.describe()).toString());
        }
        return lines;
    }

    /**
     * Reads records of the form label, separator STRINGS[44], value. A value is kept only when the
     * split gives exactly two parts and a workspace path is set. Each record labelled STRINGS[49]
     * replaces the frame with a new one carrying the trimmed value, so the last such record wins.
     * Afterwards it initializes, rebuilds and refreshes views.
     */
    @Override
    public void parseRecord(List<String> records, AppContext context) {
        String key = Application2.getPath();
        super.parseRecord(records, context);

        Iterator<String> iterator = records.iterator();
        // Without a workspace path the first record is read without checking for one
        boolean skipCheck = (key == null);
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            String record = iterator.next();
            String[] parts = record.split(STRINGS[44]);
            String label = parts[0];
            String value = "";
            if (parts.length == 2) {
                value = parts[1];
                if (key == null) {
                    value = "";
                }
            }
            if (label.equals(STRINGS[49])) {
                this.frame = new AxisFrame();
                this.frame.setLabel(value.trim());
            }
        }
        // Initialize must run before rebuildGeometry so that the primary sphere exists when the
        // geometry is refreshed.
        initialize((LogStore) null);
        rebuildGeometry();
        refreshViews();
    }

    /**
     * Returns the smaller of the two sphere distances by absolute value while keeping its sign, so
     * -0.02 beats 0.03. Returns positive infinity when neither sphere exists.
     */
    @Override
    public double distanceTo(double x, double y, double z) {
        double bestCandidate = Double.POSITIVE_INFINITY;
        if (this.primaryMesh != null) {
            double distance = this.primaryMesh.distanceTo(x, y, z);
            if (Math.abs(distance) < Math.abs(bestCandidate)) {
                bestCandidate = distance;
            }
        }
        if (this.secondaryMesh != null) {
            double distance = this.secondaryMesh.distanceTo(x, y, z);
            if (Math.abs(distance) < Math.abs(bestCandidate)) {
                bestCandidate = distance;
            }
        }
        return bestCandidate;
    }

    /**
     * Merges only valid sphere bounds; with no sphere or no valid bounds the result is an empty
     * box.
     */
    @Override
    public BoundingBox2 getBounds() {
        BoundingBox2 bounds = new BoundingBox2();
        if (this.primaryMesh != null) {
            BoundingBox2 pb = this.primaryMesh.getBounds();
            if (BoundingBox2.isValid(pb)) {
                bounds.include(pb);
            }
        }
        if (this.secondaryMesh != null) {
            BoundingBox2 sb = this.secondaryMesh.getBounds();
            if (BoundingBox2.isValid(sb)) {
                bounds.include(sb);
            }
        }
        return bounds;
    }

    /**
     * The secondary sphere takes precedence; the primary one is used only when no secondary
     * exists, and null when neither does.
     */
    @Override
    public List<Point32> getPointsAlong(Point32 origin) {
        if (this.secondaryMesh != null) return this.secondaryMesh.getPointsAlong(origin);

        if (this.primaryMesh != null) return this.primaryMesh.getPointsAlong(origin);

        return null;
    }

    /**
     * Checks seven prefixed names in a fixed order and returns the first count that is not 1. For
     * example, counts 1 then 3 return 3. When all seven counts are 1, it returns 1.
     */
    @Override
    public int getPriority() {
        byte order = 1;
        int offset = countOf(SourceTag.prefixName(STRINGS[47]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[29]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[4]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[11]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[34]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[7]));
        if (offset != 1) return offset;

        offset = countOf(SourceTag.prefixName(STRINGS[9]));
        if (offset != 1) return offset;

        return order;
    }

    /**
     * Uses the context frame when properties exist, otherwise worldFrame, and copies it into
     * frame. It returns false without changes when that source is null.
     */
    @Override
    public boolean resetPoints() {
        AxisFrame refFrame = (this.properties != null) ? getFrameFromContext() : this.worldFrame;
        if (refFrame == null) return false;

        this.frame = new AxisFrame(refFrame);
        this.dirty = true;
        rebuildGeometry();
        // Records the current version as saved before the element is marked dirty.
        this.savedVersion = this.version;
        setDirty(true);
        return true;
    }

    /**
     * Only one pickable vertex exists, index 0, at the frame position snapped by the project. A
     * finite distance from the helper means a hit.
     */
    @Override
    public int pickVertex(int screenX, int screenY, Appearance2 appearance, Point32 origin, double threshold) {
        if (this.frame == null || getProject() == null) return -1;

        Point32 pos = new Point32(this.frame.getPosition());
        getProject().snapPoint(pos, false);
        double dist = HitCalculatorHelper.distanceToPoint(screenX, screenY, pos.x, pos.y, pos.z, appearance, threshold);
        return (dist != Double.POSITIVE_INFINITY) ? 0 : -1;
    }

    /**
     * Adds a copy of the frame under STRINGS[3], the same key drag uses for its cached frame.
     */
    @Override
    public PropertyBag saveState() {
        PropertyBag state = super.saveState();
        state.put(STRINGS[3], new AxisFrame(this.frame));
        return state;
    }

    /**
     * Sets the position from the origin frame stored in the node under STRINGS[37], transformed by
     * the matrix. Repeated calls therefore start from that stored origin instead of compounding on
     * the current position. It returns silently when any input, the stored frame or the node's
     * parent is missing.
     */
    public void applyTransform(SceneNode node, Matrix4d matrix) {
        if (matrix == null || node == null) return;
        if (this.frame == null) return;
        AxisFrame origin = (AxisFrame)node.get(STRINGS[37]);
        if (origin == null || node.getParent() == null) return;

        this.frame.setPosition((Tuple3d) TransformUtils.transformPointBy(origin.getPosition(), matrix));
        if (true) {
            invalidateCache();
            rebuildGeometry();
            notifyChanged();
        }
    }

    /**
     * Writes after the superclass: a presence flag, then the frame matrix only when the flag is
     * true. readExternal reads in the same order. Exceptions are logged, not thrown.
     */
    @Override
    public void write(@NonNull ExportOptions options) {
        super.write(options);
        try {
            DataOutputStream out = options.getStream();
            boolean hasFrame = (this.frame != null);
            out.writeBoolean(hasFrame);
            if (hasFrame) {
                CloudUtils.writeMatrix(this.frame.toSettings(), out);
            }
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    /**
     * Mirrors write: a flag, then an optional matrix. A false flag leaves the current frame
     * unchanged. It returns false on any exception, and in that case initialize and rebuild are
     * not run.
     */
    @Override
    public boolean readExternal(DataInputStream in, String note, String extra) {
        super.readExternal(in, note, extra);
        String label = (note != null) ? note : STRINGS[31];
        label.trim().toLowerCase();
        try {
            boolean hasFrame = in.readBoolean();
            if (hasFrame) {
                Matrix4 matrixData = CloudUtils.readMatrix(in, false);
                this.frame = new AxisFrame(matrixData);
            }
            initialize((LogStore) null);
            rebuildGeometry();
            refreshViews();
            return true;
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }
    }

    @Override
    public Point32 getOrigin() {
        // Returns a new point each call, or null when there is no frame.
        return (this.frame == null) ? null : new Point32(this.frame.getOrigin());
    }

    /**
     * Labels the three centre columns and the nine direction columns; getAxisValues fills values
     * for exactly these twelve keys.
     */
    @Override
    public Map<Column2, String> getFixedLabels() {
        Map<Column2, String> map = super.getFixedLabels();
        map.put(AxisProperty.CENTER_X, STRINGS[39]);
        map.put(AxisProperty.CENTER_Y, STRINGS[24]);
        map.put(AxisProperty.CENTER_Z, STRINGS[35]);
        map.put(DirectionField.DIR_X_X, STRINGS[50]);
        map.put(DirectionField.DIR_X_Y, STRINGS[15]);
        map.put(DirectionField.DIR_X_Z, STRINGS[18]);
        map.put(DirectionField.DIR_Y_X, STRINGS[55]);
        map.put(DirectionField.DIR_Y_Y, STRINGS[8]);
        map.put(DirectionField.DIR_Y_Z, STRINGS[36]);
        map.put(DirectionField.DIR_Z_X, STRINGS[48]);
        map.put(DirectionField.DIR_Z_Y, STRINGS[22]);
        map.put(DirectionField.DIR_Z_Z, STRINGS[41]);
        return map;
    }

    /**
     * Projects the frame origin and its three axis vectors into project coordinates and writes
     * them as components. The keys are left as the superclass set them when there is no frame.
     */
    @Override
    public Map<Column2, String> getAxisValues() {
        Map<Column2, String> values = super.getAxisValues();
        if (this.frame != null) {
            Point3f worldOrigin = this.frame.getOrigin();
            Point32 local = getProject().project(worldOrigin, true);
            Vector32 xAxis = this.frame.getXAxis();
            Vector32 yAxis = this.frame.getYAxis();
            Vector32 zAxis = this.frame.getZAxis();
            Vector3 localX = getProject().projectVector(xAxis, true);
            Vector3 localY = getProject().projectVector(yAxis, true);
            Vector3 localZ = getProject().projectVector(zAxis, true);

            ReportWriter.putFormattedValue(AxisProperty.CENTER_X, local.x, values);
            ReportWriter.putFormattedValue(AxisProperty.CENTER_Y, local.y, values);
            ReportWriter.putFormattedValue(AxisProperty.CENTER_Z, local.z, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_X_X, localX.x, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_X_Y, localX.y, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_X_Z, localX.z, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Y_X, localY.x, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Y_Y, localY.y, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Y_Z, localY.z, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Z_X, localZ.x, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Z_Y, localZ.y, values);
            ReportWriter.putFormattedValue(DirectionField.DIR_Z_Z, localZ.z, values);
        }
        return values;
    }

    @Override
    public boolean autoAlign() {
        if (!canAutoAlign()) return false;

        boolean modified = false;
        if (this.frame == null) return false;

        // Searches within 0.1 but accepts a hit only closer than 0.01. For example, a hit at 0.005
        // snaps and one at 0.05 does not.
        SnapQuery hit = SnapQuery.find(this.frame.getPosition(), getProject(), 0.1D, ActionDispatcher.current(), 2, null, false, 0, true, true);
        if (hit != null && hit.point != null && hit.distance < 0.01D) {
            // After snapping to the hit, the frame is moved along its own z axis by the length
            // measured at the hit parameter.
            this.frame = this.frame.snapTo(this.frame.getPosition(), hit.point);
            double offset = this.frame.lengthAt(hit.parameter);
            this.frame.setPosition((Tuple3d) this.frame.pointAt(0.0D, 0.0D, offset));
            modified = true;
        }
        if (!modified) return false;

        invalidateCache();
        rebuildGeometry();
        return true;
    }

    @Override
    public Stream<Column2> getPropertyKeys() {
        // Appends every ExtraField value after the superclass keys.
        return Stream.concat(super.getPropertyKeys(), Stream.of(ExtraField.values()));
    }

    /**
     * Non-direction columns go to the superclass. Every DirectionField column logs an error naming
     * the class and column, then returns null.
     */
    @Override
    public Object getProperty(Column2 column) {
        DirectionField dirField = column.as(DirectionField.class);
        if (dirField == null) return super.getProperty(column);
        switch (dirField) {
            default:
                Log.logger.error(new StringBuilder(STRINGS[25])
                        .append(getClass().getSimpleName())
                        .append(STRINGS[26])
                        .append(column)
                        .append("")
                        .toString());
                return null;
        }
    }

    /**
     * Mirrors getProperty: direction columns are rejected with a logged error and false, and all
     * others go to the superclass.
     */
    @Override
    public boolean setProperty(Column2 column, Object value, boolean preserveSelection) {
        DirectionField dirField = column.as(DirectionField.class);
        if (dirField == null) return super.setProperty(column, value, preserveSelection);

        switch (dirField) {
            default:
                Log.logger.error(new StringBuilder(STRINGS[0])
                        .append(getClass().getSimpleName())
                        .append(STRINGS[53])
                        .append(column)
                        .append("")
                        .toString());
                return false;
        }
    }

    /**
     * Builds rows in a fixed order: length, the two axis values (empty text when formatValue gives
     * null), start, end, then eight label rows.
     */
    @Override
    public List<Pair<String, String>> describeProperties(String style) {
        List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair(STRINGS[12], getLengthText()));
        List<String> axes = new ArrayList<>();
        axes.add(STRINGS[16]);
        axes.add(STRINGS[58]);
        for (String axis : axes) {
            String value = formatValue(axis);
            result.add(new Pair(axis, (value != null) ? value : ""));
        }

        result.add(new Pair(STRINGS[14], getStartValue()));
        result.add(new Pair(STRINGS[13], getEndValue()));
        result.add(new Pair(STRINGS[42], formatLabel(STRINGS[51])));
        result.add(new Pair(STRINGS[52], formatLabel(STRINGS[5])));
        result.add(new Pair(STRINGS[6], formatLabel(STRINGS[30])));
        result.add(new Pair(STRINGS[45], formatLabel(STRINGS[43])));
        result.add(new Pair(STRINGS[23], formatLabel(STRINGS[27])));
        result.add(new Pair(STRINGS[32], formatLabel(STRINGS[57])));
        result.add(new Pair(STRINGS[59], formatLabel(STRINGS[21])));
        result.add(new Pair(STRINGS[2], formatLabel(STRINGS[40])));
        return result;
    }

    /**
     * Returns the hit closer to the ray origin from the two spheres, or null when not pickable or
     * nothing is hit. The strict comparison keeps the primary hit on a tie.
     */
    public PickResult findNearest(Point32 origin, Vector3 direction) {
        if (!isPickable()) return null;

        PickResult result = null;
        if (this.primaryMesh != null) {
            PickResult primaryResult = this.primaryMesh.intersect(origin, direction);
            if (primaryResult != null && (
                    result == null ||
                            Geometry2.distanceBetween(origin, primaryResult.getPoint()) <
                                    Geometry2.distanceBetween(origin, result.getPoint())
            )) {
                result = primaryResult;
            }
        }

        if (this.secondaryMesh != null) {
            PickResult secondaryResult = this.secondaryMesh.intersect(origin, direction);
            if (secondaryResult != null && (
                    result == null ||
                            Geometry2.distanceBetween(origin, secondaryResult.getPoint()) <
                                    Geometry2.distanceBetween(origin, result.getPoint())
            )) {
                result = secondaryResult;
            }
        }

        return result;
    }

    /**
     * Drops the secondary sphere, the local samples and the frame before the superclass clears its
     * state. The primary sphere and the world samples are kept. getControlPoints returns null
     * until primaryPoints is assigned again.
     */
    @Override
    public void clearCache(boolean preserveGeometry) {
        this.secondaryMesh = null;
        this.primaryPoints = null;
        this.frame = null;
        super.clearCache(preserveGeometry);
    }
}
