package unnamed;

import geometry.Coordinate;

import geometry.Vector32;

import annotations.Exported;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Solid extends Element2 {
    public static final String KIND_CIRCLE;
    public static final String KIND_RECT;
    private static final String KIND_TRIANGLE;
    public static final int SEGMENT_COUNT = 32;
    private static final Map<String, String> RENAMED_KEYS; // key -> replacement for non-mirrored elements
    private static final Map<String, String> HIDDEN_KEYS; // keys kept only for mirrored elements
    private static final float SCALE_FACTOR = 0.15f;
    /**
     * Type identifier
     */
    public static final int TYPE_CODE = 3504;
    private double lengthU;
    private double lengthV;
    // Control points of the figure
    private List<geometry.Point3f> controlPoints = new ArrayList<>();
    // Rim points of the fitted figure
    private List<geometry.Point3f> samplePoints = new ArrayList<>();
    private Element3 shape = null;
    private Surface surface;
    // Surface of the rim points once the control points are edited
    private Surface editedSurface;
    private String label = null;

    public Solid() {
    }

    public Solid(Application2 app, Project2 project) {
        super(app, project);
    }

    @Override
    public List<geometry.Point3f> getControlPoints() {
        return controlPoints;
    }

    @Override
    public List<geometry.Point3f> getSamplePoints() {
        return samplePoints;
    }

    @Override
    public void initialize(Application2 app, Project2 project) {
        super.initialize(app, project);
    }

    // ========== Shape factory ==========

    @Override
    public void buildShape(LogStore properties) {
        super.buildShape(properties);
        if (this.properties == null) return;

        shape = null;
        geometry.Point32 topCenter = frame.pointAt(0, 0, -depth);
        geometry.Point32 bottomCenter = frame.pointAt(0, 0, 0);

        if (getValueText(strings[60]).equals(KIND_RECT)) {
            // Rectangular
            shape = new BoundingBox3(null, getViewport());
            ((BoundingBox3) shape).setBounds(frame, -width / 2, -height / 2, -depth, width / 2, height / 2, 0);
            boolean[] bounds = new boolean[6];
            bounds[2] = true;
            bounds[3] = true;
            bounds[4] = true;
            bounds[5] = true;
            ((BoundingBox3) shape).setFaces(bounds);

            shape.setFilled(true);

            controlPoints = frame.sampleRect(0, 0, 0, width, height);
            surface = new TriangleSurface(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2));
        } else {
            // Cylindrical
            shape = new RawMeasure(null, getViewport());
            ((RawMeasure) shape).setAxis(topCenter, bottomCenter, width * 0.5);
            ((RawMeasure) shape).setFlags(new boolean[]{false, false});
            shape.finish();

            shape.setFilled(true);

            controlPoints = Arrays.asList(PointSampler.sampleCircle(frame, width * 0.5, SEGMENT_COUNT));
            surface = new PolygonSurface(controlPoints, false);
        }

        if (shape != null) {
            shape.setProperty(strings[36], false);
            shape.setColor(Color.YELLOW, false, false);
            shape.setLabel(strings[111]);
        }

        var figure = (String) this.properties.get(strings[80]);

        // Use the figure as title unless a title was set
        if (getTitle() == null || getTitle().isEmpty()) {
            setTitle(figure, false);
        }

        label = figure;
    }

    @Override
    public Attributes2 createSnapshot() {
        Attributes2 attrs = new Attributes2();

        fillAttributes(attrs, -1, typeName(), frame, width, height, localFrame, getViewport());

        Element2 relation = Settings5.findSibling(this);
        AxisFrame memberFrame = relation != null ? relation.frameAt(1) : null;

        if (memberFrame == null || localFrame == null) return attrs;

        // First point in the relation frame
        geometry.Point32 p0 = isMirrored() ? localFrame.originPoint() : memberFrame.originPoint();
        // Second point in the relation frame
        geometry.Point32 p1 = isMirrored() ? memberFrame.originPoint() : localFrame.originPoint();
        // Relation frame
        AxisFrame relationFrame = isMirrored() ? frame : relation.frame;
        // Offset vector between p0 and p1
        geometry.Vector3 offset = Geometry2.vectorBetween(p0, p1);
        // Local vector respect to relation frame
        geometry.Vector3 local = relationFrame.mapVector(offset.x, offset.y, offset.z);

        double distance = Math.abs(local.x);
        double elevation = Math.abs(local.y);

        attrs.put(SourceTag.buildKeyVariant(strings[88], -1, -1, false, false, false, false, false), distance);
        attrs.put(SourceTag.buildKeyVariant(strings[46], -1, -1, false, false, false, false, false), elevation);

        return attrs;
    }

    public double relationGain() {
        if (localFrame == null || frame == null) {
            return 0;
        }

        // Element this one is related to
        Element2 relation = Settings5.findSibling(this);
        if (relation == null) {
            return 0;
        }

        AxisFrame memberFrame = relation != null ? relation.frameAt(1) : null;
        if (memberFrame == null) {
            return 0;
        }

        // First point in the relation frame
        geometry.Point32 p0 = isMirrored() ? localFrame.originPoint() : memberFrame.originPoint();
        // Second point in the relation frame
        geometry.Point32 p1 = isMirrored() ? memberFrame.originPoint() : localFrame.originPoint();
        // Relation frame
        AxisFrame relationFrame = isMirrored() ? frame : relation.frame;
        // Offset vector between p0 and p1
        geometry.Vector3 offset = Geometry2.vectorBetween(p0, p1);
        // Local vector respect to relation frame
        geometry.Vector3 local = relationFrame.mapVector(offset.x, offset.y, offset.z);

        double dist = Math.abs(local.z);

        // Clamp to the configured upper bound
        return Math.min(Settings5.gainA * dist, Settings5.gainB);
    }

    // ========== Dragging ==========

    @Override
    public boolean canDrag(TransformHandle grip, Appearance2 appearance) {
        return !(isFrozen());
    }

    @Override
    public boolean drag(TransformHandle grip, Appearance2 appearance, ClickEvent click, int x, int y, geometry.Point32 worldPoint, boolean snap, Camera options) {
        boolean moved = false;
        AxisAligner tracker = new AxisAligner(appearance);
        int mode = tracker.sizeX;
        AxisFrame target = tracker.hasNode() ? tracker.computeFrame(this) : localFrame;
        ShapeBounds screenDrag = new ShapeBounds(appearance, new geometry.Point2(x, y), new geometry.Point2(click.startX, click.startY), getViewport());
        geometry.Point32 from = screenDrag.firstAxis();
        geometry.Point32 to = screenDrag.secondAxis();

        boolean rect = getValueText(strings[60]).equals(KIND_RECT);
        if (mode == 2) {
            if (rect) {
                moved = moveRectHandle(grip, target, from, to, false);
            }
        } else if (rect) {
            moved = moveRectHandle(grip, target, from, to, grip.click != null && grip.click.additive);
        } else {
            moved = moveHandle(grip, target, from, to);
        }

        if (moved) {
            markDirty();
            updateBounds();
            recompute();
        }
        return moved;
    }

    // ========== Color modifiers ==========

    @Override
    public DebugFlags[] colorModifiers(Appearance2 appearance) {
        if (getValueText(strings[95]).equals(strings[2])) {
            return super.colorModifiers(appearance);
        }
        return Shapes.EMPTY;
    }

    // ========== Lifecycle ==========

    @Override
    public void recompute() {
        super.recompute();

        samplePoints = null;
        localFrame = null;

        if (points != null && pointsValid) {
            // Get normal
            geometry.Vector3 normal = MathUtil.computeNormal(points);
            geometry.Vector3 du, dv;
            geometry.Point3f o;

            if (getValueText(strings[60]).equals(KIND_RECT)) {
                // A rectangle needs exactly four control points
                if (points.size() != 4) return;
                // Lengths respect to local frame
                lengthU = Geometry2.distance((Coordinate) points.get(0), (Coordinate) points.get(1));
                lengthV = Geometry2.distance((Coordinate) points.get(1), (Coordinate) points.get(2));
                // Center point
                o = Geometry2.midpoint(points.get(0), points.get(2));
                // Original frame directions
                Vector32 starboard = Geometry2.directionOf(points.get(0), points.get(1));
                Vector32 stern = Geometry2.directionOf(points.get(1), points.get(2));
                // New frame directions
                du = Geometry2.projectDirection(starboard, normal, false);
                du.normalize();
                dv = Geometry2.projectDirection(stern, normal, false);
                dv.normalize();
            } else {
                // A circle needs at least three control points
                if (points.size() <= 2) return;
                // Center point of the circle through the first three points
                o = new geometry.Point3f(CircleFactory.fromThreePoints(points.get(0), points.get(1), points.get(2)));
                // Diameter
                lengthU = Geometry2.distance(o, (Coordinate) points.get(0)) * 2;
                lengthV = lengthU;
                // Original frame directions
                Vector32 starboard = frame.xAxis();
                Vector32 stern = frame.yAxis();
                // Projected frame directions
                du = Geometry2.projectDirection(starboard, normal, false);
                du.normalize();
                dv = Geometry2.projectDirection(stern, normal, false);
                dv.normalize();
            }

            // Build local frame around center with normal
            localFrame = new AxisFrame();
            localFrame.setCenter((Tuple3f) o);
            localFrame.setAxes(du, dv, false, false);

            // Sample points on rim
            if (getValueText(strings[60]).equals(KIND_RECT)) {
                samplePoints = points;
            } else {
                samplePoints = Arrays.asList(PointSampler.sampleCircle(localFrame, getLengthU() / 2, SEGMENT_COUNT));
            }
            editedSurface = new PolygonSurface(samplePoints, false);

            scale = SCALE_FACTOR * (float) Math.max(lengthU, lengthV);

            refreshLayout();
        }
    }

    // ========== Rendering ==========

    public Element3 getShape() {
        return shape;
    }

    @Override
    public void buildScene(BranchGroup parent, Appearance2 appearance, RenderOptions renderState) {
        int layer = getSelectionIndex(true);
        String track = toLabel(appearance.getKey());
        AxisAligner tracker = new AxisAligner(appearance);
        if (tracker.hasNode()) {
            // Interaction markers
            drawHandles(parent, getSamplePoints(), getControlPoints(), frame, appearance,
                    Settings5.flagJ, false, false, true, isSelected(), "", true,
                    isHighlighted(), isFocused(), layer, getBaseColor(), -1);
            addMarkers(parent, appearance);
            return;
        }

        String role = layer == 1 ? strings[128] : (layer == 0 ? strings[25] : strings[141]);
        Color color = AppearanceFactory.findNamedColor(Appearance2.lookupColor(SelectionState.UNSELECTED, role, null, appearance));

        if (Settings5.flagJ && shape != null) {
            // Render shape
            RenderNode result = shape.render(appearance, this).node;
            if (result != null) {
                parent.addChild(result);
            }

            // Render outline
            List<geometry.Point3f> outline = getControlPoints();
            LineDrawer.drawPolyline(parent, outline, color, strings[110], true, false, 0, false, appearance, isHighlighted(), isFocused(), track);

            // Render label
            AxisFrame labelFrame = frame;
            double labelHeight = 0.3 * Math.min(getWidthBase(), getHeightBase());
            String identifier = strings[0];
            addLabel(parent, appearance, labelFrame, labelHeight, 1, identifier, getBaseColor(), isHighlighted(), isFocused(), track);
        }

        if (pointsValid && getSamplePoints() != null && getSamplePoints().size() >= 3) {
            // Render sample points
            List<geometry.Point3f> resampled = getSamplePoints();
            LineDrawer.drawPolyline(parent, resampled, color, role, true, false, 0, false, appearance, isHighlighted(), isFocused(), track);
        }

        addMarkers(parent, appearance);
    }

    @Override
    public void drawOverlay(Appearance2 appearance, Graphics2D g) {
        Color marker = Appearance2.colorFor(SelectionState.SELECTED_VERTEX, "", getBaseColor(), null, appearance);
        List<geometry.Point32> seen = toPoints(points);
        if (CollectionUtil.isEmpty(seen) || frame == null || getPointCount() <= 1) {
            super.drawOverlay(appearance, g);
            return;
        }
        if (!new AxisAligner(appearance).hasNode() && !isHighlighted()) {
            super.drawOverlay(appearance, g);
            return;
        }

        for (int i = 0; i < seen.size(); i++) {
            int mid = i != getActiveIndex() ? 6 : 12;
            Composite focus = i != getActiveIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
            Drawing.drawPoint(seen.get(i), mid, appearance, g, getBaseColor(), marker,
                    true, true, focus);
        }

        super.drawOverlay(appearance, g);
    }

    @Override
    public List<String> toLines() {
        return super.toLines();
    }

    @Override
    public void fromLines(List<String> properties, AppContext appCtx) {
        super.fromLines(properties, appCtx);

        buildShape((LogStore) null);
        recompute();
        refreshAll();
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        double distance = Double.POSITIVE_INFINITY;

        AxisFrame f = pointsValid ? localFrame : frame;

        if (getValueText(strings[60]).equals(KIND_RECT)) {
            // Prefer the edited surface once the points are set, fall back to the original surface
            Surface s = (pointsValid && editedSurface != null) ? editedSurface : surface;
            if (s != null && s.isValid()) {
                distance = s.evaluate(x, y, z);
            }
        } else {
            distance = Math.abs(CircleFactory.signedDistance(
                    f.mapX(x, y, z), f.mapY(x, y, z),
                    0, 0, getLengthU() / 2));
        }

        // Combine with shape distance
        if (shape != null) {
            double u = shape.distanceAt(x, y, z);
            if (Math.abs(u) < Math.abs(distance)) {
                distance = u;
            }
        }

        return distance;
    }

    @Override
    public BoundingBox2 getBounds() {
        BoundingBox2 box = new BoundingBox2();

        if (shape != null) {
            box.include(shape.computeBounds());
        }

        List<geometry.Point3f> sampled = getSamplePoints();
        if (!CollectionUtil.isEmpty(sampled)) {
            box.include(PairSearch.boundsOf(sampled));
        }

        return box;
    }

    @Override
    public List<geometry.Point32> getPointsAlong(geometry.Point32 worldPoint) {
        return null;
    }

    @Override
    public String getTitle() {
        if (CollectionUtil.isEmpty(names)) return label != null ? label : "";

        return names.get(0);
    }

    @Override
    public int getPriority() {
        int result;
        result = countOf(SourceTag.prefixName(strings[61]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[71]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[48]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[29]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[76]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[10]));
        if (result != 1) {
            return result;
        }
        result = countOf(SourceTag.prefixName(strings[13]));
        if (result != 1) {
            return result;
        }

        return 1;
    }

    @Override
    public String getSummary() {
        return super.getSummary();
    }

    /**
     * Gets the element kind.
     *
     * @return the element kind
     */
    @Override
    @Deprecated
    public String getKind() {
        String type = getValueText(strings[74]);
        if (type != null && strings[16].equalsIgnoreCase(type)) {
            return strings[34];
        }

        String kind = getValueText(strings[60]);
        if (KIND_CIRCLE.equalsIgnoreCase(kind)) {
            return KIND_CIRCLE;
        }

        if (KIND_RECT.equalsIgnoreCase(kind)) {
            return KIND_RECT;
        }

        return typeName();
    }

    @Override
    public Date getCreationDate() {
        return isBound() && isMirrored() ? new Date() : null;
    }

    @Override
    public Date getModificationDate() {
        return isBound() && !isMirrored() ? new Date() : null;
    }

    public boolean isMirrored() {
        return getIdentifier().endsWith(strings[8]);
    }

    protected SourceTag filterTag(SourceTag tag) {
        if (tag == null) return null;

        boolean mirrored = isMirrored();
        SourceTag result = null;

        String renamed = RENAMED_KEYS.get(tag.key);
        if (renamed != null) {
            // Renamed keys apply to non-mirrored elements only
            result = mirrored ? null : new SourceTag(tag.source.replace(tag.key, renamed));
        } else if (HIDDEN_KEYS.containsKey(tag.key)) {
            result = mirrored ? tag : null;
        } else {
            result = tag; // Include other keys as is
        }

        if (result == null) return null;

        return result;
    }

    public String getLeftText() {
        Element2 relation = Settings5.findSibling(this);
        return joinText(getLeftValue(), relation != null ? relation.getLeftValue() : null, isMirrored(), strings[132]);
    }

    public String getRightText() {
        boolean mirrored = isMirrored();
        Element2 relation = Settings5.findSibling(this);
        String left = null;
        String right = null;
        if (mirrored) {
            left = getRightValue();
            right = relation != null ? relation.getRightValue() : null;
        } else {
            left = relation != null ? relation.getRightValue() : null;
            right = getRightValue();
        }

        if (left == null && right == null) return null;
        if ("".equals(left) && "".equals(right)) return "";

        String result = "";
        if (!CollectionUtil.isBlank(left)) result = left;
        if (!CollectionUtil.isBlank(right)) {
            if (!CollectionUtil.isBlank(result)) result += "\n" + right;
            else result = right;
        }

        return result;
    }

    public String getExtraText() {
        Element2 relation = Settings5.findSibling(this);
        return joinText(getExtraValue(), relation != null ? relation.getExtraValue() : null, isMirrored(), "");
    }

    // Relation text join for left or right
    private static String joinText(String first, String second, boolean mirrored, String gap) {
        String left = null;
        String right = null;
        if (mirrored) {
            left = first;
            right = second;
        } else {
            left = second;
            right = first;
        }

        if (left == null && right == null) return null;
        if ("".equals(left) && "".equals(right)) return "";

        if (CollectionUtil.isBlank(left)) left = "";
        if (CollectionUtil.isBlank(right)) right = "";
        return left + gap + right;
    }

    @Override
    @Exported
    public String getCategory() {
        return strings[27];
    }

    @Override
    @Exported
    public String getDisplayName() {
        String kind = getKind();
        if (kind.equals(strings[85])) {
            return Messages.format(strings[86], new Object[0]);
        }
        if (kind.equals(strings[102])) {
            return Messages.format(strings[99], new Object[0]);
        }
        if (kind.equals(KIND_RECT)) {
            return Messages.format(strings[35], new Object[0]);
        }
        return Messages.format(strings[117], new Object[0]);
    }

    @Override
    public Attributes2 exportAttributes(String role, Attributes2 attrs) {
        if (frame == null) return null;

        // Super attributes
        attrs = super.exportAttributes(role, attrs);

        var output = (EditorProperty) attrs.get(strings[115]);
        output.enabled = true;
        // Figure path
        Path path = Input.getInstance().getDataDir().resolve(Long.toString(getId()));
        output.path = path;
        output.title = strings[53];
        output.folder = path;
        // Figure frame
        var zero = new AxisFrame(frame);
        zero.setPosition((Tuple3d) frame.pointAt(0, 0, -depth * 0.5));
        output.setFrame(zero);
        output.setFrameAndViewport(zero, getViewport());

        output.setMarginX(Settings5.marginH);
        output.setMarginY(Settings5.marginI);
        output.setFactorX(Settings5.marginJ);
        output.setFactorY(Settings5.marginK);
        output.useAutoSize = true;
        output.rotate = isActive() ? Settings5.flagG : false;
        output.levelX = Settings5.levelD;
        output.ratioX = Settings5.ratioD;
        output.countX = Settings5.countD;
        output.alignment = 2;

        return attrs;
    }

    @Override
    public boolean resetPoints() {
        if (frame == null) return false;

        // Build control points from frame and dimensions
        AxisFrame figure = getFrame();
        if (figure == null) return false;

        if (getValueText(strings[60]).equals(KIND_RECT)) {
            points = figure.sampleRect(0, 0, 0, width, height);
        } else {
            // Three points on the circle, 120 degrees apart
            double radius = width * 0.5;
            points = new ArrayList<>();
            points.add(new geometry.Point3f(figure.pointAt(radius * Math.cos(0), radius * Math.sin(0), 0)));
            points.add(new geometry.Point3f(figure.pointAt(radius * Math.cos(2.0943951023931953), radius * Math.sin(2.0943951023931953), 0)));
            points.add(new geometry.Point3f(figure.pointAt(radius * Math.cos(4.1887902047863905), radius * Math.sin(4.1887902047863905), 0)));
        }
        pointsValid = true;

        recompute();
        autoAlign();
        recompute();

        savedVersion = version;
        pointsValid = true;
        setDirty(true);

        return true;
    }

    @Override
    public boolean autoAlign() {
        if (!isBound()) return false;
        if (localFrame == null) return false;
        ImageRange range = getImageRange();
        if (range == null) return false;

        AxisFrame figure = getFrame();
        BufferedImage buffer = imageAt(0).getBuffer();
        if (buffer == null) return false;
        double ratio = range.pixelSize / buffer.getWidth();

        // Sample the image around the figure
        List allCandidates;
        if (getValueText(strings[60]).equals(KIND_RECT)) {
            geometry.Point2 step = new geometry.Point2(width + Settings5.rotateStep * 2, height + Settings5.rotateStep * 2);
            allCandidates = ImageRenderer.sampleFrame(buffer, ratio, figure, Settings5.zoomLevel, null, step, null);
        } else {
            double radius = 0.5 * width + Settings5.rotateStep;
            allCandidates = ImageRenderer.sampleRing(buffer, ratio, figure, Settings5.zoomLevel, null, radius, 0);
        }
        if (CollectionUtil.isEmpty(allCandidates)) return false;

        // Fit edge using samples
        LineFit fit = LineFit.fit(allCandidates, Defaults.tolerance, true);
        if (fit.residual > 1e-5) return false;
        if (fit.point == null) return false;

        List<geometry.Point3f> resized = new ArrayList<>();
        for (var anchor : points) {
            var result = Geometry2.intersect(fit.direction, fit.point, anchor, fit.point);
            if (result == null) return false;
            resized.add(new geometry.Point3f(result));
        }
        points = resized;

        // Need to recompute derived state after points change
        recompute();
        savedVersion = version;
        pointsValid = true;
        setDirty(true);
        updateBounds();

        return true;
    }

    @Override
    public int pickVertex(int x, int y, Appearance2 appearance, geometry.Point32 worldPoint, double threshold) {
        if (CollectionUtil.isEmpty(points)) return -1;

        return PickHelper.pickIndex(x, y, toPoints(points), null, appearance, threshold);
    }

    @Override
    public Attributes2 snapshot() {
        Attributes2 attrs = super.snapshot();

        List<geometry.Point3f> clonedPoints = new ArrayList<>(points.size());
        for (var p : points) clonedPoints.add(new geometry.Point3f(p));

        attrs.put(strings[94], clonedPoints);

        PickState prev = getPickState();
        if (prev != null) {
            attrs.put(strings[138], indexOf(prev.getVertexScene()));
        }

        return attrs;
    }

    public void applyEdit(Edit edit, geometry.Matrix4d transform) {
        if (transform == null || edit == null) return;
        ArrayList<geometry.Point3f> editPoints = (ArrayList<geometry.Point3f>) edit.getList(strings[37]);
        if (editPoints == null) return;
        int startIndex = edit.getInt(strings[120], -1);
        ClickEvent click = edit.getClick();
        boolean even = click == null ? true : !click.additive;

        if (edit.getTarget() == null) return;

        if (applyIndices(editPoints, transform, startIndex, -1, even, null, points)) {
            updateBounds();
            recompute();
            markDirty();
        }
    }

    private static boolean applyIndices(List<geometry.Point3f> points, geometry.Matrix4d transform, int startIndex, int endIndex, boolean even, Selection3 selectedVertices, List<geometry.Point3f> targets) {
        if (selectedVertices == null && targets == null) return false;

        boolean hasRange = !(startIndex == -1 && endIndex == -1);

        // Collect indices from user selection and range
        List<Integer> indices = new ArrayList<>();
        if (even || !hasRange) {
            for (int i = 0; i < points.size(); i++) indices.add(i);
        } else if (startIndex != -1) {
            // Selected vertex index
            indices.add(startIndex);
        } else if (endIndex != -1) {
            // Edge from endIndex to the following vertex
            indices.add(endIndex);
            indices.add((endIndex + 1) % points.size());
        }
        if (CollectionUtil.isEmpty(indices)) return false;

        // Transform selected vertices and store result
        for (var vertex : indices) {
            geometry.Point3f oldPoint = points.get(vertex);
            geometry.Point32 newPoint = TransformUtils.transformPointBy(new geometry.Point32(oldPoint), transform);

            // record result in the selection if given
            if (selectedVertices != null) {
                selectedVertices.record(vertex, newPoint);
            }

            // store result
            if (targets != null) {
                targets.set(vertex, new geometry.Point3f(newPoint));
            }
        }

        return true;
    }

    @Override
    public boolean load(DataInputStream stream, String dataFolder, String workDir) {
        super.load(stream, dataFolder, workDir);
        String figure = (dataFolder != null ? dataFolder : strings[4]).trim().toLowerCase();
        try {
            buildShape((LogStore) null);
            recompute();
            refreshAll();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }

        return true;
    }

    @Override
    public Map<Column2, String> getPropertyNames() {
        Map<Column2, String> map = super.getPropertyNames();
        map.put(AxisProperty.CENTER_X, strings[135]);
        map.put(AxisProperty.CENTER_Y, strings[136]);
        map.put(AxisProperty.CENTER_Z, strings[91]);
        map.put(AxisProperty.LENGTH_U, strings[122]);
        map.put(AxisProperty.LENGTH_V, strings[140]);
        map.put(AxisProperty.DIR_X_X, strings[93]);
        map.put(AxisProperty.DIR_X_Y, strings[105]);
        map.put(AxisProperty.DIR_X_Z, strings[108]);
        map.put(AxisProperty.DIR_Y_X, strings[127]);
        map.put(AxisProperty.DIR_Y_Y, strings[100]);
        map.put(AxisProperty.DIR_Y_Z, strings[106]);
        map.put(AxisProperty.DIR_Z_X, strings[23]);
        map.put(AxisProperty.DIR_Z_Y, strings[51]);
        map.put(AxisProperty.DIR_Z_Z, strings[123]);
        return map;
    }

    @Override
    public Map<Column2, String> getPropertyValues() {
        Map<Column2, String> map = super.getPropertyValues();

        Viewport viewport = getViewport();
        AxisFrame groupFrame = frameAt(1);
        if (groupFrame != null) {
            geometry.Point32 center = viewport.projectPoint(groupFrame.centerPoint(), true);
            Vector32 axisX = groupFrame.xAxis();
            Vector32 axisY = groupFrame.yAxis();
            Vector32 axisZ = groupFrame.zAxis();
            geometry.Vector3 dx = viewport.projectVector(axisX, true);
            geometry.Vector3 dy = viewport.projectVector(axisY, true);
            geometry.Vector3 dz = viewport.projectVector(axisZ, true);

            ReportWriter.putFormattedValue(AxisProperty.CENTER_X, center.x, map);
            ReportWriter.putFormattedValue(AxisProperty.CENTER_Y, center.y, map);
            ReportWriter.putFormattedValue(AxisProperty.CENTER_Z, center.z, map);

            ReportWriter.putFormattedValue(AxisProperty.LENGTH_U, lengthU, map);
            ReportWriter.putFormattedValue(AxisProperty.LENGTH_V, lengthV, map);

            ReportWriter.putFormattedValue(AxisProperty.DIR_X_X, dx.x, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_X_Y, dx.y, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_X_Z, dx.z, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Y_X, dy.x, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Y_Y, dy.y, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Y_Z, dy.z, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Z_X, dz.x, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Z_Y, dz.y, map);
            ReportWriter.putFormattedValue(AxisProperty.DIR_Z_Z, dz.z, map);
        }

        return map;
    }

    @Override
    public String getOrientationLabel() {
        geometry.Vector3 v = getDirection();
        if (v == null) return "";
        return v.y > 0.9999 ? strings[11] : v.y < -0.9999 ? strings[114] : strings[66];
    }

    @Override
    public Stream<Column2> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(),
                Stream.of(AxisProperty.values()));
    }

    @Override
    public Object getColumnValue(Column2 key) {
        AxisProperty property = key.castTo(AxisProperty.class);
        if (property == null) return super.getColumnValue(key);

        switch (property) {
            default:
                Log.logger.error(strings[39] + getClass().getSimpleName() + strings[50] + key + "");
                return null;
        }
    }

    @Override
    public boolean setColumnValue(Column2 key, Object value, boolean undo) {
        AxisProperty property = key.castTo(AxisProperty.class);
        if (property == null) return super.setColumnValue(key, value, undo);

        switch (property) {
            default:
                Log.logger.error(strings[142] + getClass().getSimpleName() + strings[44] + key + "");
                return false;
        }
    }

    public GroupBuilder buildGroup(boolean addFirstPoint, boolean isOffline, double epsilon, int candidateMode, double maxEdge, boolean weld, boolean limitBound) {
        if (getSamplePoints() != null) return GroupFactory.fromPoints(getSamplePoints(), null);

        return GroupFactory.fromPoints(getControlPoints(), null);
    }

    public GroupBuilder toGroup() {
        AxisFrame figure = isBound() ? frameAt(0) : getWorldFrame();

        // Convert element to scene geometry
        if (getValueText(strings[60]).equals(KIND_RECT)) {
            return GroupFactory.ofRect(figure, getLengthU(), getLengthV());
        }
        return GroupFactory.ofCircle(figure, getLengthU() / 2);
    }

    public GroupBuilder groupWith() {
        Element2 object = Settings5.findSibling(this);
        if (!(object instanceof Solid)) return null;
        Solid other = (Solid) object;

        AxisFrame ownFrame = new AxisFrame(localFrame != null ? localFrame : frame);
        AxisFrame otherFrame = new AxisFrame(other.localFrame != null ? other.localFrame : other.frame);
        otherFrame.normalize();

        if (getValueText(strings[60]).equals(KIND_RECT)) {
            return GroupFactory.ofBox(ownFrame, getLengthU(), getLengthV(), otherFrame, other.getLengthU(), other.getLengthV(), false);
        }
        return GroupFactory.ofPair(ownFrame, getLengthU() / 2, otherFrame, other.getLengthU() / 2, false);
    }

    public double getLengthU() {
        return pointsValid ? lengthU : width;
    }

    public double getLengthV() {
        return pointsValid ? lengthV : height;
    }

    @Override
    public List<Pair<String, String>> describeProperties(String role) {
        Element2 relation = Settings5.findSibling(this);

        getKind();
        List<Pair<String, String>> properties = new ArrayList<>();

        properties.add(new Pair<>(strings[112], getLabelText()));

        String kindKey = strings[60];
        properties.add(new Pair<>(kindKey, getValueText(kindKey)));

        String typeKey = strings[45];
        properties.add(new Pair<>(typeKey, getValueText(typeKey)));

        String part = getRightText();
        properties.add(new Pair<>(strings[30], part));

        int height = (int) (depth * 1000);
        int width = (int) (this.width * 1000);
        String geometry = height + "" + width;
        properties.add(new Pair<>(strings[26], geometry));

        String p3 = getText(strings[116]);
        if (!pointsValid && role.equals("") || (relation != null && !relation.isBound() && role.equals(strings[96])))
            p3 = "";
        properties.add(new Pair<>(strings[54], p3));

        switch (role.hashCode()) {
            case 80:
                if (!role.equals("")) return properties;
                properties.add(new Pair<>(strings[42], getLeftValue()));
                properties.add(new Pair<>(strings[70], getText(strings[47])));
                properties.add(new Pair<>(strings[63], getText(strings[24])));
                properties.add(new Pair<>(strings[89], getText(strings[18])));
                properties.add(new Pair<>(strings[41], getText(strings[21])));
                properties.add(new Pair<>(strings[131], getText(strings[38])));
                properties.add(new Pair<>(strings[73], getText(strings[139])));
                return properties;
            case 2622:
                if (!role.equals(strings[124])) return properties;
                part = relation != null ? relation.getLeftValue() : "";
                properties.add(new Pair<>(strings[6], part));
                part = relation != null ? relation.getText(strings[119]) : "";
                properties.add(new Pair<>(strings[62], part));
                part = relation != null ? relation.getText(strings[130]) : "";
                properties.add(new Pair<>(strings[126], part));
                part = relation != null ? relation.getText(strings[82]) : "";
                properties.add(new Pair<>(strings[55], part));
                part = relation != null ? relation.getText(strings[69]) : "";
                properties.add(new Pair<>(strings[17], part));
                part = relation != null ? relation.getText(strings[40]) : "";
                properties.add(new Pair<>(strings[97], part));
                part = relation != null ? relation.getText(strings[1]) : "";
                properties.add(new Pair<>(strings[90], part));
                return properties;
            case 2044322:
                if (!role.equals(strings[64])) return properties;
                break;
            default:
                return properties;
        }

        if (Settings5.allowsElement(strings[133], this)
                || Settings5.allowsElement(strings[125], this)) {
            part = getLeftText();
            properties.add(new Pair<>(strings[6], part));
            if (Settings5.allowsElement(strings[133], this)) {
                part = getText(strings[134]);
                properties.add(new Pair<>(strings[67], part));
            }
            if (Settings5.allowsElement(strings[125], this)) {
                part = getText(strings[104]);
                properties.add(new Pair<>(strings[77], part));
            }
        }

        return properties;
    }

    public Candidate pick(geometry.Point32 origin, geometry.Vector3 direction) {
        if (!isVisible()) return null;

        Candidate hit = null;

        if (shape != null) {
            hit = shape.intersect(origin, direction);
        }

        return hit;
    }

    private static final String[] strings;

    // Decode the encrypted string table
    static {
        String[] table = new String[144];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000f';
        int index = -1;
        int key = 73;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Second block of entries, decoded with another key
            data = "";
            dataLength = data.length();
            partLength = '\n';
            index = -1;
            key = 6;
            lastBlock = true;
        }
        strings = table;

        KIND_CIRCLE = strings[19];
        KIND_RECT = strings[129];
        KIND_TRIANGLE = strings[20];
        HIDDEN_KEYS = new HashMap<>();
        HIDDEN_KEYS.put(strings[83], strings[3]);
        HIDDEN_KEYS.put(strings[72], strings[87]);
        HIDDEN_KEYS.put(strings[65], strings[22]);
        HIDDEN_KEYS.put(strings[78], strings[9]);
        HIDDEN_KEYS.put(strings[101], strings[143]);
        HIDDEN_KEYS.put(strings[118], strings[79]);
        HIDDEN_KEYS.put(strings[58], strings[81]);
        HIDDEN_KEYS.put(strings[92], strings[98]);
        HIDDEN_KEYS.put(strings[15], strings[7]);
        HIDDEN_KEYS.put(strings[52], strings[31]);
        RENAMED_KEYS = new HashMap<>();
        RENAMED_KEYS.put(strings[43], strings[49]);
        RENAMED_KEYS.put(strings[14], strings[137]);
        RENAMED_KEYS.put(strings[12], strings[75]);
        RENAMED_KEYS.put(strings[109], strings[5]);
        RENAMED_KEYS.put(strings[103], strings[59]);
        RENAMED_KEYS.put(strings[57], strings[107]);
        RENAMED_KEYS.put(strings[121], strings[56]);
        RENAMED_KEYS.put(strings[68], strings[113]);
        RENAMED_KEYS.put(strings[33], strings[28]);
        RENAMED_KEYS.put(strings[32], strings[84]);
    }
}
