/*
 * Models a closed prism built by pushing a planar base ring along the normal of volumeFrame by the
 * stored height. rebuildGeometry is the hub. It reads the base ring from vertexTable and derives
 * the top ring, both view-space rings, the side quads and the side frames. Picking, hit tests,
 * overlay drawing, scene and mesh building and binary output all read those cached lists, so they
 * hold only what the last rebuild produced. Edits such as height changes, vertex or face drags and
 * vertex insertion or removal write through applyOffset, setArea or vertexTable, then invalidate
 * or rebuild. Three index schemes are shared. Vertices run base 0..n-1, then top n..2n-1. Faces
 * are 0 for the base, 1..n for the sides and n+1 for the top. Edges are 0..n-1 vertical, n..2n-1
 * base and 2n..3n-1 top.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

/**
 * The height field holds the extrusion length divided by getScale(). Each setter divides by the
 * scale, and getScaledHeight(false), computeArea and computeVolume multiply it back.
 */
public class ExtrudedPolygon extends RouteSource {

    /**
     * getTypeId returns this constant, and getLabel passes it to typeName.
     */
    public static final int TYPE_ID = 3419;
    public static final int MODE_EXTRUDE = 1;
    public static final int MODE_CAP = 2;

    /**
     * Extruded height
     */
    private float height = 0.0F;

    /**
     * Vertex positions of lower face (local space)
     */
    private List<Point3f> basePoints;

    /**
     * Vertex positions of higher face
     */
    private List<Point3f> topPoints;

    /**
     * Vertex positions of lower face (view space)
     */
    private List<Point32> basePositions;

    /**
     * Vertex positions of upper face (view space)
     */
    private List<Point32> topPositions;

    /**
     * Vertex positions for each side
     */
    private List<List<Point3f>> sideRings;

    /**
     * Side quads in view space
     */
    private List<List<Point32>> sideNormals;

    /**
     * Side transforms
     */
    private List<AxisFrame> sideTransforms;

    /**
     * Every label, attribute key, format and help line in this class is read from this table by
     * index, so the indices used below depend on the order in which the static block fills it.
     */
    private static final String[] strings;

    // Decodes the packed string table
    static {
        // The table has 150 slots, and the highest index read in this class is 149. The second
        // block is written starting at the slot after the last one the first block filled.
        String[] table = new String[150];
        // The first block's chunks start at slot 0, and the returned count is the next free slot.
        int count = decodeBlock(table, 0, "", (char) 4, 50);
        // The second block uses a different first-chunk length and key. Its return value is not
        // needed because nothing is appended after it.
        decodeBlock(table, count, "", (char) 23, 126);
        // The field is assigned only after both blocks are decoded, so the table is complete
        // before any instance method can read it.
        strings = table;
    }

    /**
     * Splits a packed block into chunks and stores the decoded text of each chunk in consecutive
     * table slots, returning the slot after the last one written. The layout is chunk, length
     * char, chunk, length char, and so on. Only the first chunk's length comes from the caller.
     */
    private static int decodeBlock(String[] table, int count, String block, char firstLength, int key) {
        int length = block.length();
        char chunkLength = firstLength;
        // position starts at -1 so the increment at the top of the loop lands on 0 for the first
        // chunk. For later chunks, the same increment steps past the length char read at the
        // bottom of the loop.
        int position = -1;
        while (true) {
            position++;
            // For example, with a first length of 4, the first chunk is chars 0..3, the char at 4
            // gives the next length L, and the next chunk spans 5..5+L-1.
            table[count++] = decodeChunk(block.substring(position, position + chunkLength), key);
            position += chunkLength;
            // The loop stops once the position after a chunk reaches the end of the block, so a
            // block ending right after a chunk yields exactly as many slots as it has chunks.
            if (position >= length) {
                return count;
            }
            chunkLength = block.charAt(position);
        }
    }

    /**
     * Restores one chunk by XOR-ing each char with the block key combined with one of seven masks.
     * The mask is chosen by the char's position modulo 7, so positions 0 and 7 share a mask.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 107;
                    break;
            }
            // XOR with the same combined value is its own inverse, so this one step both packs and
            // unpacks a char.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal table strings share one instance with other interned literals.
        return new String(chars).intern();
    }

    /**
     * Used when no document or project reader is available. The inherited flags are still set to
     * the prism defaults.
     */
    public ExtrudedPolygon() {
        super();
        // initDefaults must run after super() so these flags override whatever the base
        // constructor set.
        initDefaults();
    }

    /**
     *
     * @param doc
     * @param classId
     */
    public ExtrudedPolygon(Application2 doc, ProjectReader classId) {
        // The document and reader go to the base class unchanged, and this class keeps no
        // reference to them.
        super(doc, classId);
        initDefaults();
    }

    /**
     * closed and filled must be true for the solid paths to work. getOutline,
     * collectIntersections, insertEdgeVertex, moveFaceVertex, getPickMode and getFrame all return
     * early or report nothing when filled is false.
     */
    private void initDefaults() {
        closed = true;
        filled = true;
        showSides = true;
        showComponents = true;
        highlighted = false;
    }

    /**
     * As written, this and isComponentsEnabled return false, so applyEdit skips its AREA and
     * COMPONENTS notifications unless a subclass overrides them.
     */
    @Override
    public boolean isAreaEnabled() {
        return false;
    }

    @Override
    public boolean isVolumeEnabled() {
        return false;
    }

    @Override
    public boolean isSideEnabled() {
        return false;
    }

    @Override
    public boolean isComponentsEnabled() {
        return false;
    }

    /**
     * Editing is allowed at object level. getEditState still decides per column whether the value
     * is read-only.
     */
    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * @param bReal true for the unscaled height
     * @return height
     */
    public float getScaledHeight(boolean bReal) {
        // For example, a stored height of 2 with scale 0.5 gives 2 when bReal is true and 1.0 when
        // it is false.
        return bReal ? height : height * getScale();
    }

    /**
     * Recomputes the geometry
     */
    @Override
    public void refresh() {
        // The cache is invalidated before rebuilding so the rebuild does not reuse stale derived
        // data, and listeners are notified only after the new lists exist.
        invalidate();
        rebuildGeometry();
        fireChanged();
    }

    /**
     * Rebuilds the geometry at the present height and transform, then updates
     */
    @Override
    public void rebuild() {
        // The geometry is rebuilt before the base class runs, so super.rebuild sees the fresh top
        // ring, projections and side frames.
        rebuildGeometry();
        super.rebuild();
    }

    /**
     * Set upper plate from polygon
     *
     * @param basePoints
     * @param baseRings
     * @param v extrusion direction, or null for the polygon normal
     * @param fh height
     * @param bIsFromTV
     */
    public void applyOffset(List<Point3f> basePoints, List<IndexRing> baseRings,
                            Vector32 v, double fh, boolean bIsFromTV) {
        // With no input points, the method returns without touching the polygon or the height.
        if (CollectionUtil.isEmpty(basePoints)) {
            return;
        }

        // PlanarPolygon supplies both the hull indices and the plane frame. Only points at the
        // hull indices survive, in hull order.
        PlanarPolygon simplifier = new PlanarPolygon(basePoints, false);

        List<Integer> hull = simplifier.hullIndices();
        AxisFrame frame = simplifier.frame();

        // If either the hull or the frame is missing, nothing is changed and the old polygon and
        // height remain.
        if (!CollectionUtil.isEmpty(hull) && frame != null) {
            List<Point3f> points = new ArrayList<>();
            for (int position : hull) {
                points.add(basePoints.get(position));
            }
            Vector32 hz = frame.normal();
            // When v is null, the extrusion follows the fitted polygon normal. A copy is taken so
            // negating it does not alter v or the frame.
            Vector32 vEnv = v != null ? new Vector32(v) : new Vector32(hz);
            // A negative fh flips the direction, and the sign is then dropped from the stored
            // height. For example, fh = -3 with v null makes vEnv point opposite hz.
            if (fh < 0) {
                vEnv.negate();
            }
            // Reverse the winding when extruding against the normal
            if (Geometry2.dot(hz, vEnv) < 0) {
                // The ring and each index ring are reversed together, so ring indices keep
                // pointing at the same corners after the point order flips.
                points = MathUtil.reverse(points, 0);
                if (!CollectionUtil.isEmpty(baseRings)) {
                    List<IndexRing> newRings = new ArrayList<>();
                    for (IndexRing ring : baseRings) {
                        List<Integer> newInds = MathUtil.reverse(ring.indices(), 0);
                        newRings.add(new IndexRing(newInds));
                    }
                    baseRings = newRings;
                }
            }
            // The third argument, false, is passed unchanged to the base setter, and the height is
            // assigned only after the new ring is in place.
            super.setPolygon(points, baseRings, false);
            // rectangular is only ever set here, never cleared. It becomes true only when the ring
            // passes the rectangle test and the call comes from the vertex-table path (bIsFromTV).
            if (RectangleCheck.isRectangle(points, Defaults.EPSILON)) {
                if (bIsFromTV) {
                    rectangular = true;
                }
            }

            // The magnitude is floored at EPSILON and divided by the scale. For example, fh = -3
            // with scale 2 stores 1.5.
            height = (float) Math.max(Math.abs(fh), Defaults.EPSILON) / getScale();
        }
    }

    @Override
    @Deprecated
    public boolean parseAttributes(String string) {
        // A null or empty attribute string counts as valid and changes nothing.
        if (string == null || "".equals(string)) {
            return true;
        }
        Attributes2 dict = LineDrawer.parseAttributes(string);
        boolean bValid = true;
        if (dict != null) {
            Set<?> entrySet = dict.entries();
            // NEGATIVE_INFINITY marks a value as not seen yet. Size and height are applied only if
            // all three keys appear.
            float width = Float.NEGATIVE_INFINITY;
            float depth = Float.NEGATIVE_INFINITY;
            float newHeight = Float.NEGATIVE_INFINITY;
            for (Object item : entrySet) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Keys are matched case-insensitively against three table entries. Any other key
                // makes the result false but does not stop parsing. Values that are not numbers
                // make Float.parseFloat throw NumberFormatException out of this method.
                String lowerKey = key.toLowerCase();
                if (lowerKey.equals(strings[13])) {
                    newHeight = Float.parseFloat(value);
                } else if (lowerKey.equals(strings[35])) {
                    width = Float.parseFloat(value);
                } else if (lowerKey.equals(strings[144])) {
                    depth = Float.parseFloat(value);
                } else {
                    bValid = false;
                }
            }

            // If only some of the three keys are present, nothing is applied, and the method can
            // still return true when every key was recognised.
            if (width != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY
                    && newHeight != Float.NEGATIVE_INFINITY) {
                // Width and depth use the same rule as the height: absolute value, floored at
                // EPSILON, then divided by the scale.
                super.setSize(Math.max(Math.abs(width), Defaults.EPSILON) / getScale(),
                        Math.max(Math.abs(depth), Defaults.EPSILON) / getScale());
                height = (float) Math.max(Math.abs(newHeight), Defaults.EPSILON) / getScale();
            }
            return bValid;
        }
        return bValid;
    }

    /**
     * Returns side quad with four points
     *
     * @param displayName side index
     * @param bLocal
     * @return quad, or null if the side does not exist
     */
    private List<Point3f> getQuad(int displayName, boolean bLocal) {
        // A side index past either ring's size yields null, so callers must handle null for
        // missing sides.
        if (basePoints == null || displayName >= basePoints.size()) {
            return null;
        }
        if (topPoints == null || displayName >= topPoints.size()) {
            return null;
        }
        int numPoints = basePoints.size();

        // Sides walk the ring backwards. For n = 4, side 0 uses corners 3 and 2, and side 3 uses
        // corners 0 and 3. The resulting quad order is top, base, next base, next top.
        List<Integer> indices = reverseIndices(numPoints);
        int nEvalIndex = displayName;
        List<Point3f> quad = new ArrayList<>();
        quad.add(topPoints.get(indices.get(nEvalIndex)));
        quad.add(basePoints.get(indices.get(nEvalIndex)));
        // The modulo wraps the last side back to the corner it started from, closing the ring.
        quad.add(basePoints.get(indices.get((nEvalIndex + 1) % numPoints)));
        quad.add(topPoints.get(indices.get((nEvalIndex + 1) % numPoints)));
        // When bLocal is false, each corner is mapped by the object transform, and the stored
        // points are left unchanged.
        if (!bLocal) {
            Matrix4 h = getObjectTransform();
            for (int i = 0; i < quad.size(); i++) {
                // Transform copies so the stored points stay local
                Point3f point = new Point3f(quad.get(i));
                h.transform(point);
                quad.set(i, point);
            }
        }
        return quad;
    }

    /**
     * Returns height of given side (local or not)
     *
     * @param displayName
     * @return
     */
    private double getSideHeight(int displayName, boolean bLocal) {
        // With no base polygon, this returns 0, so collectIntersections then passes a zero bound
        // for that side.
        if (basePolygon == null) {
            return 0.0;
        }
        // The side index goes through the same reverse mapping as getQuad before basePolygon looks
        // up that edge's height. The result is scaled unless local units are requested.
        List<Integer> indices = reverseIndices(basePoints.size());
        return basePolygon.sideHeight(indices.get(displayName))
               * (bLocal ? 1.0F : getScale());
    }

    /**
     * Returns side transform
     *
     * @param displayName
     * @return
     */
    private AxisFrame getSideFrame(int displayName) {
        // Returns null before the first rebuild. An individual entry can also be null where
        // rebuildGeometry found a degenerate base edge.
        if (sideTransforms == null) {
            return null;
        }
        List<Integer> indices = reverseIndices(basePoints.size());
        // The reverse mapping means side i reads the frame stored at position n-1-i.
        return sideTransforms.get(indices.get(displayName));
    }

    /**
     * Returns list of reverse ordered indices
     *
     * @param size Number of elements included in list
     * @return list of reverse indices
     */
    private static List<Integer> reverseIndices(int size) {
        // Builds the list [size-1, ..., 0]. For example, size 3 gives [2, 1, 0], and size 0 gives
        // an empty list.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            indices.add(size - 1 - i);
        }
        return indices;
    }

    @Override
    public Visibility getEditState(Column type, Object owner) {
        // Area, surface area and volume are derived, so they are always read-only. Height, the top
        // vertex table and any other ColumnType follow the object's read-only state. Columns
        // outside ColumnType go to the base class.
        ColumnType e = type.as(ColumnType.class);
        if (e != null) {
            switch (e) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return Visibility.READ_ONLY;
                case HEIGHT:
                case TOP_VERTEX_TABLE:
                default:
                    return isReadOnly() ? Visibility.READ_ONLY
                           : Visibility.ENABLED;
            }
        }
        return super.getEditState(type, owner);
    }

    @Override
    public Stream<Column> getAttributeKeys() {
        // Every ColumnType value is appended after the base keys, so each column this class
        // handles is listed.
        return Stream.concat(super.getAttributeKeys(),
                             Stream.of(ColumnType.values()));
    }

    @Override
    public Object getValue(Column2 attributeType) {
        // Columns that are not ColumnType values are answered by the base class.
        ColumnType e = attributeType.as(ColumnType.class);
        if (e == null) {
            return super.getValue(attributeType);
        }
        switch (e) {
            case HEIGHT:
                // This is the stored height, not multiplied by getScale(), whereas
                // getAttributeValues reports the scaled height.
                return new Quantity<>(LengthUnit.METRE,
                                             height);
            case AREA:
                // AREA reports the full surface from computeArea, and AREAUV reports only the base
                // area.
                return new Quantity<>(AreaUnit.METRE2,
                                             getAreaUV());
            case AREAUV:
                return new Quantity<>(AreaUnit.METRE2,
                                             getBaseArea());
            case VOLUME:
                return new Quantity<>(VolumeUnit.METRE3,
                                             getVolume());
            case TOP_VERTEX_TABLE: {
                // Top points are reported in transformed space. Each point is copied first, so the
                // stored top ring stays local.
                Matrix4 h = getObjectTransform();
                List<Point3f> displayedList = new ArrayList<>();
                for (Point3f point : topPoints) {
                    // Null entries stay null in the output so list positions still line up with
                    // vertex indices.
                    Point3f displayedPoint = point != null ? new Point3f(
                            point) : null;
                    if (displayedPoint != null && h != null) {
                        h.transform(displayedPoint);
                    }
                    displayedList.add(displayedPoint);
                }
                // The selected top index is -1 while the selection is on a base vertex or empty,
                // so the table then shows no selected row.
                IndexedList<Point3f> list = new IndexedList<>(displayedList,
                        getSelectedTopIndex());
                return new TypedValue2(ValueType.FULL_LIST, list);
            }
            default:
                // This branch is reached only by a ColumnType constant not handled above. It logs
                // the class name and column and returns null.
                Log.logger.error(strings[84] + getClass().getSimpleName()
                                 + strings[28] + attributeType);
                return null;
        }
    }

    @Override
    public boolean setValue(Column2 attributeType, Object value, boolean b) {
        ColumnType e = attributeType.as(ColumnType.class);
        if (e == null) {
            return super.setValue(attributeType, value, b);
        }
        // The old value is captured before any change so the final event can carry it. For HEIGHT,
        // this is the raw stored height.
        Object previousValue = getValue(attributeType);
        switch (e) {
            case HEIGHT:
                // Height accepts only a Quantity of length kind. The value is converted to metres
                // before setArea applies the scale and EPSILON floor.
                if (!(value instanceof Quantity)) {
                    return false;
                }
                Quantity quantity = (Quantity) value;
                if (!quantity.isKind(MeasureKind.LENGTH)) {
                    return false;
                }
                double newHeight = quantity.to(LengthUnit.METRE).doubleValue();
                // The second argument is passed through as setArea's bIsFromTV flag.
                setArea(newHeight, b);
                break;
            case TOP_VERTEX_TABLE:
                // A top-table edit that applyEdit rejects returns false before any change event is
                // fired.
                if (!applyEdit(value)) {
                    return false;
                }
                break;
            case AREA:
            case AREAUV:
            case VOLUME:
                // Not editable
                return false;
            default:
                Log.logger.error(strings[57] + getClass().getSimpleName()
                                 + strings[67] + attributeType);
                return false;
        }
        // This event fires after setArea's own AREA, AREAUV, VOLUME and HEIGHT events, or after
        // applyEdit's work.
        fireValueChanged(attributeType, previousValue, true, b, b);
        return true;
    }

    /**
     * Accepts either a full replacement list of top points or a typed selection request. Anything
     * else is rejected without logging.
     */
    private boolean applyEdit(Object value) {
        if (value instanceof IndexedList) {
            // New top points, moved back down to the base
            List<Point3f> list = new ArrayList<>();
            for (Object item : (IndexedList<?>) value) {
                Point3f point = (Point3f) item;
                // Each top point is moved back by the current height along the volume normal to
                // recover its base position. Without a volume frame, the point is copied
                // unchanged.
                list.add(volumeFrame != null ? Geometry2.offset(point, volumeFrame.normal(), -height) : new Point3f(point));
            }
            // The recovered ring is re-extruded along the polygon normal at the current height,
            // and bIsFromTV is true so the rectangle flag may be set.
            applyOffset(list, null, null, height, true);
        } else if (value instanceof TypedValue2) {
            TypedValue2 typedValue = (TypedValue2) value;
            switch (typedValue.getType()) {
                case SELECT_INDEX: {
                    int id = typedValue.getIndex();
                    // The row index is shifted past the base ring so it selects the matching top
                    // vertex. For example, with 4 base points, row 1 selects vertex 5.
                    int nVertexIndex = toVertexIndex(id) + basePoints.size();
                    select(nVertexIndex, true);
                    break;
                }
                default:
                    // Typed values other than SELECT_INDEX are logged and rejected.
                    Log.logger.error(strings[52]
                                     + typedValue.getType());
                    return false;
            }
        } else {
            return false;
        }

        // Reset
        if (isComponentsEnabled()) {
            fireValueChanged(ItemType2.COMPONENTS, null);
        }
        if (isAreaEnabled()) {
            fireValueChanged(ItemType2.AREA, null);
        }
        return true;
    }

    @Override
    public boolean insertVertexAt(@NonNull ClickEvent actor,
                                  @Nullable2 Point32 displayedPoint) {
        // Assert
        if (basePoints == null || basePoints.size() < 2) {
            return false;
        }
        if (topPoints == null || topPoints.size() < 2) {
            return false;
        }
        if (volumeFrame == null) {
            return false;
        }
        Appearance2 appearance = actor.source != null ? actor.source.getCanvas() : null;
        if (appearance == null) {
            return false;
        }
        // Copy parameters
        ProjectReader context = getProject();
        // h maps local points to world space for hit testing. Its inverse, temp, maps the chosen
        // point back before it is stored in the vertex table.
        Matrix4 h = getObjectTransform();
        Matrix4 temp = getInverseObjectTransform();
        Matrix4d objectToWorld = context.getMatrix(false);
        Point2 screenPoint = new Point2(actor.x, actor.y);
        // Find cursor line
        ShapeBounds frame = new ShapeBounds(appearance, null,
                                                       screenPoint, context);
        // Both rings are copied and transformed so the stored local rings stay unchanged.
        List<Point3f> poly1 = new ArrayList<>();
        for (Point3f oldPoint : basePoints) {
            Point3f point = new Point3f(oldPoint);
            if (h != null) {
                h.transform(point);
            }
            poly1.add(point);
        }
        List<Point3f> poly2 = new ArrayList<>();
        for (Point3f oldPoint : topPoints) {
            Point3f point = new Point3f(oldPoint);
            if (h != null) {
                h.transform(point);
            }
            poly2.add(point);
        }
        Point3f p1 = poly1.get(0);
        // Cursor line hits on the top and base planes
        Point32 topHit = Geometry2.intersectPlane(poly2.get(0), volumeFrame.normal(), frame.first, frame.third);
        Point32 baseHit = Geometry2.intersectPlane(p1, volumeFrame.normal(), frame.first, frame.third);
        Point32 p = null;
        PlanarPolygon simplifier1 = new PlanarPolygon(poly1, false);
        PlanarPolygon simplifier2 = new PlanarPolygon(poly2, false);
        // Each plate polygon is also tested against the cursor line. When both hit, the nearer
        // plate decides where the vertex goes.
        Intersection i1 = simplifier1.intersect(frame.first,
                                                frame.third, false,
                                                Double.POSITIVE_INFINITY);
        Intersection i2 = simplifier2.intersect(frame.first,
                                                frame.third, false,
                                                Double.POSITIVE_INFINITY);
        // Each plane hit is matched to the nearest edge of its ring. Without a match on both
        // rings, the insert fails.
        EdgeHit sliceID1 = EdgeHit.find(topHit, poly2, true);
        EdgeHit sliceID2 = EdgeHit.find(baseHit, poly1, true);
        if (sliceID1 == null || sliceID2 == null) {
            return false;
        }
        int polyID = -1;
        if (i1 != null && i2 != null) {
            double distance1 = Geometry2.distance(frame.first,
                                                      i1.getWorldPoint());
            double distance2 = Geometry2.distance(frame.first,
                                                      i2.getWorldPoint());
            // The plate hit nearer the line start wins. A top hit is moved down by the height,
            // because the vertex table stores only the base ring.
            if (distance1 < distance2) {
                // Lower
                p = baseHit;
                polyID = sliceID2.index();
            } else {
                // Upper
                p = Geometry2.offsetPoint(new Point32(topHit),
                                           volumeFrame.normal(), -height);
                polyID = sliceID1.index();
            }
        } else {
            // Minimum distance
            double value = Double.POSITIVE_INFINITY;
            double sideValue;
            if ((sideValue = ScreenMath.screenDistance(screenPoint, sliceID2.segment(), objectToWorld, appearance)) < value) {
                value = sideValue;
                p = new Point32(baseHit);
                polyID = sliceID2.index();
            }
            if ((sideValue = ScreenMath.screenDistance(screenPoint, sliceID1.segment(), objectToWorld, appearance)) < value) {
                value = sideValue;
                p = Geometry2.offsetPoint(new Point32(topHit),
                                           volumeFrame.normal(), -height);
                polyID = sliceID1.index();
            }
        }
        if (p == null || polyID == -1) {
            return false;
        }
        // Insert after the hit edge
        int sideInt = (polyID + 1) % poly1.size();

        Document3 doc = appearance.getProject() != null ? appearance.getProject().getDocument() : null;
        // The unit name may be null when the canvas has no project or document.
        String unitString = doc != null ? doc.getState().getUnitName()
                                    : null;
        // Content update
        vertexTable.insertRow(sideInt);
        vertexTable.setPoint(sideInt, temp, p, false, unitString);
        rebuildGeometry();
        invalidate();
        notifyChange(ChangeType.VERTEX_INSERTED, false);
        return true;
    }

    @Override
    public void rebuildGeometry() {
        // The base-class rebuild runs first. The top ring, projections and side data below are all
        // derived afresh from the vertex table afterwards.
        super.rebuildBase(false);
        // Height set to positive
        if (height <= 0.0F) {
            // A zero or negative height is made positive here. For example, -2 becomes 2, and 0
            // with scale 1 becomes EPSILON. Here EPSILON is divided by the scale inside the max,
            // unlike the other setters.
            height = (float) Math.max(Math.abs(height), Defaults.EPSILON
                                                                / getScale());
        }
        basePoints = vertexTable.getColumn(strings[141],
                                                 null);

        // Get base points
        if (basePoints == null || basePoints.size() < 3) {
            // With fewer than 3 base points, the method returns early. The top ring, projections
            // and side lists keep their previous contents, and finishBuild is skipped.
            return;
        }
        Matrix4 h = getObjectTransform();

        // Build top points
        topPoints = new ArrayList<>();
        // A single scratch point is reused for each world-space transform, so only the top points
        // are newly allocated per corner.
        Point3f viewPoint = new Point3f();
        Point3f displayedPoint;
        for (Point3f basePoint : basePoints) {
            localBounds.include(basePoint);
            viewPoint.set(basePoint);
            if (h != null) {
                h.transform(viewPoint);
            }
            worldBounds.include(viewPoint);
            // Up
            displayedPoint = volumeFrame != null ? Geometry2.offset(basePoint,
                                                                          volumeFrame.normal(), height) : new Point3f(
                    basePoint);
            topPoints.add(displayedPoint);
            localBounds.include(displayedPoint);
            viewPoint.set(displayedPoint);
            if (h != null) {
                h.transform(viewPoint);
            }
            worldBounds.include(viewPoint);
        }

        // Axes
        Matrix4[] frames = computeFrames(h,
                                                             localBounds);
        if (frames != null) {
            pivotTransform = frames[0];
            frameTransform = frames[1];
            inverseFrameTransform = frames[2];
        }
        Matrix4d worldToObject = getViewTransform();
        // The view-space rings feed drawOverlay and intersects(Selection), so both show the state
        // of the last rebuild.
        basePositions = project(basePoints,
                                                       worldToObject);
        topPositions = project(topPoints,
                                                      worldToObject);
        // Side quads
        int length = basePoints.size();
        sideRings = new ArrayList<>(length);
        sideNormals = new ArrayList<>(length);
        sideTransforms = new ArrayList<>(length);
        // Lists are filled in getQuad's order. getQuad cannot return null here, because both rings
        // have the same size and i stays below it.
        for (int i = 0; i < length; ++i) {
            List<Point3f> quad = getQuad(i, true);
            sideRings.add(quad);

            List<Point32> normalRing = new ArrayList<>();
            for (Point3f point : quad) {
                Point32 displayed = new Point32(point);
                if (worldToObject != null) {
                    worldToObject.transform(displayed);
                }
                normalRing.add(displayed);
            }
            sideNormals.add(normalRing);

            // Sides
            Vector32 left = Geometry2.direction(quad.get(2),
                                                      quad.get(1));
            if (left == null) {
                sideTransforms.add(null);
                continue;
            }
            Vector32 up = volumeFrame.normal();
            AxisFrame frame = new AxisFrame();
            // The origin is the midpoint of a top corner and the opposite base corner, the centre
            // of the side quad. Its axes are the edge direction and the volume normal.
            frame.setOrigin((Tuple3f) Geometry2.midpoint(quad.get(0),
                                           quad.get(2)));
            frame.setAxes(left, up, false, false);
            sideTransforms.add(frame);
        }

        // finishBuild runs only after every derived list is complete.
        finishBuild();
    }

    @Override
    public BranchGroup buildScene(Appearance2 rect) {
        // Without a target appearance, there is nothing to build and null is returned.
        if (rect == null) {
            return null;
        }
        prepareScene(false);
        TransformHandle task = TransformHandle.getInstance();
        DebugFlags mode = task.mode;
        boolean bEditableObjectMode = isEditMode();
        boolean bSubSelectionMode = isSubSelectionMode();

        Matrix4 shift = getPivot();
        SnapResult hit = null;
        // A snap is looked up only in edit mode when the X flag is enabled or the mode is DEFAULT.
        // Only then can edges or cap faces be highlighted.
        if (bEditableObjectMode && (task == null || task.isXEnabled()
                                                    || mode == DebugFlags.DEFAULT)) {
            hit = getSnap();
        }

        Object appearance = null;

        Shape3D shapeOut;

        BranchGroup groupOrSelf = new BranchGroup();
        ExtrudedPolygon structSelf = this;

        // Generate wire-frame
        List<Point3f> points = basePoints;
        List<Point3f> topPoints = this.topPoints;

        int length = points.size();

        String unitString = getStyleKey(rect.getViewId());

        // Each corner adds three lines: its vertical edge, its base edge to the next corner, and
        // its top edge to the next corner. A line is added only when createLine returns a shape.
        for (int i = 0; i < length; i++) {
            // Vertical edge
            Point3f pointA = points.get(i);
            Point3f pointB = topPoints.get(i);
            // The vertical edge at corner i matches edge snap index i, which is the same numbering
            // getSegmentPoints uses.
            String colorFlags1 = hit != null
                                 && (hit.snapType == SnapType.EDGE && hit.snapIndex != -1
                                     && i == hit.snapIndex) ? strings[143]
                                 : "";
            shapeOut = LineDrawer.createLine(pointA.x,
                                                    pointA.y, pointA.z, pointB.x, pointB.y, pointB.z,
                                                    getColor(), colorFlags1,
                                                    isPickable(), 0.0F,
                                                    true, rect, bEditableObjectMode, bSubSelectionMode,
                                                    unitString);
            if (shapeOut != null) {
                groupOrSelf.addChild(shapeOut);
            }

            // Plate perimeter: base
            pointA = points.get(i);
            Point3f pointC = points.get((i + 1) % length);
            // A base edge matches snap index i + n. For example, with n = 4, snap index 6
            // highlights the base edge from corner 2 to corner 3.
            String colorFlags2 = hit != null
                                 && (hit.snapType == SnapType.EDGE && hit.snapIndex != -1
                                     && i + length == hit.snapIndex) ? strings[40]
                                 : "";
            shapeOut = LineDrawer.createLine(pointA.x,
                                                    pointA.y, pointA.z, pointC.x, pointC.y, pointC.z,
                                                    getColor(), colorFlags2,
                                                    isPickable(), 0.0F,
                                                    true, rect, bEditableObjectMode, bSubSelectionMode,
                                                    unitString);
            if (shapeOut != null) {
                groupOrSelf.addChild(shapeOut);
            }

            // Plate perimeter: upper
            Point3f pointD = topPoints.get(i);
            Point3f pointE = topPoints.get((i + 1) % length);
            // A top edge matches snap index i + 2n, so with n = 4, index 9 highlights the top edge
            // from corner 1 to corner 2.
            String colorFlags3 = hit != null
                                 && (hit.snapType == SnapType.EDGE && hit.snapIndex != -1
                                     && i + 2 * length == hit.snapIndex) ? strings[40]
                                 : "";
            shapeOut = LineDrawer.createLine(pointD.x,
                                                    pointD.y, pointD.z, pointE.x, pointE.y, pointE.z,
                                                    getColor(), colorFlags3,
                                                    isPickable(), 0.0F,
                                                    true, rect, bEditableObjectMode, bSubSelectionMode,
                                                    unitString);
            if (shapeOut != null) {
                groupOrSelf.addChild(shapeOut);
            }
        }

        String colorFlags = strings[112];
        List<Integer> indices1 = new ArrayList<>();
        List<Integer> indices2 = new ArrayList<>();

        // Solid mesh
        int numPairs = basePoints.size();
        int nHighlightId = hit != null
                           && hit.snapType == SnapType.FACE ? hit.snapIndex : -1;
        // Only a highlighted cap face is split into its own shape
        boolean bFlagHighlighted = nHighlightId != -1 && (nHighlightId == 0
                                                            || nHighlightId == numPairs + 1);
        if (bFlagHighlighted) {
            for (int i = 0; i < numPairs + 2; i++) {
                if (i != nHighlightId) {
                    indices1.add(i);
                } else {
                    indices2.add(i);
                }
            }
        } else {
            // Null lists tell buildGeometries to include every face and also skip the second shape
            // below.
            indices1 = null;
            indices2 = null;
        }

        Appearance appearance1 = Appearance2.createAppearance(colorFlags,
                                                               bEditableObjectMode, bSubSelectionMode,
                                                               getMaterial(),
                                                               unitString, null,
                                                               getColor(),
                                                               rect, true);

        shapeOut = new Shape3D();

        GroupBuilder.setGeometries(shapeOut,
                                    this.buildGeometries(indices1));

        shapeOut.setCapability(12);
        shapeOut.setCapability(15);
        // User data points back to this object so a picked Shape3D can be traced to its prism.
        shapeOut.setUserData(structSelf);

        shapeOut.setPickable(isPickable());
        shapeOut.setAppearance(appearance1);
        groupOrSelf.addChild(shapeOut);

        // The second shape carries only the highlighted cap and uses a different appearance flag.
        if (!CollectionUtil.isEmpty(indices2)) {
            Appearance appearance2 = Appearance2.createAppearance(strings[68],
                                                                   bEditableObjectMode, bSubSelectionMode,
                                                                   getMaterial(),
                                                                   unitString, null,
                                                                   getColor(),
                                                                   rect, true);
            Shape3D shapeInactive = new Shape3D();

            GroupBuilder.setGeometries(shapeInactive,
                                        this.buildGeometries(indices2));

            shapeInactive.setCapability(12);
            shapeInactive.setCapability(15);
            shapeInactive.setUserData(structSelf);

            shapeInactive.setPickable(isPickable());
            shapeInactive.setAppearance(appearance2);
            groupOrSelf.addChild(shapeInactive);
        }

        // Draw axes
        Matrix4 inverseMatrix = new Matrix4(shift);
        inverseMatrix.invert();
        TransformHandle.drawAllAxes(groupOrSelf, rect, bEditableObjectMode,
                                    bSubSelectionMode, unitString, getColor(), inverseMatrix, getProject());
        return groupOrSelf;
    }

    @Override
    public Object getGeometry() {
        // Built with no face list, so the result contains every face.
        return this.buildGeometries(null);
    }

    /**
     * Returns mesh
     *
     * @param faceDisableList face indices to include, or null for all
     * @return mesh
     */
    private List<Geometry> buildGeometries(List<Integer> faceDisableList) {
        // The mesh is built from the local base ring, the local index rings and the unscaled
        // height. The face list is passed straight to GroupBuilder.build.
        List<Point3f> currentRings = getOutline(0, true);
        return GroupBuilder.build(currentRings,
                                          getRings(true),
                                          getScaledHeight(true),
                                          faceDisableList);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> descriptionLines = super.getInfoLines();
        // The raw stored height is appended after the base-class lines under a table prefix.
        descriptionLines.add(strings[27] + height);
        return descriptionLines;
    }

    @Override
    public void fromLines(List<String> listLines, AppContext c) {
        // The base class reads its own lines first. This loop then looks only for the height
        // entry.
        super.fromLines(listLines, c);
        for (String line : listLines) {
            // A line without the separator, or with more than one, gets an empty value. If that
            // line names the height key, Float.parseFloat throws.
            String[] lineSplit = line.split(strings[5]);
            String propertyName = lineSplit[0];
            String propertyValue = lineSplit.length == 2 ? lineSplit[1]
                                   : "";
            if (propertyName.equals(strings[20])) {
                height = Float.parseFloat(propertyValue.trim());
            }
        }

        // After reading we can apply the changes
        resetCache();
        rebuildGeometry();
    }

    @Override
    public String getTypeName() {
        return strings[97];
    }

    @Override
    public String getDisplayName() {
        return getTypeName();
    }

    @Override
    @Exported
    public String getLabel() {
        // The label comes from the numeric type id, not from getTypeName.
        return typeName(getTypeId());
    }

    @Override
    public double distanceTo(double scaledX, double scaledY, double scaledZ) {
        // A zero height falls back to the flat base-class distance.
        if (height == 0.0F) {
            return super.distanceTo(scaledX, scaledY, scaledZ);
        }
        if (volumeFrame == null) {
            return Double.POSITIVE_INFINITY;
        }
        if (basePolygon == null) {
            return Double.POSITIVE_INFINITY;
        }

        // The query point is mapped to local space with w = 1, so translation applies.
        Matrix4 worldToObject = getInverseObjectTransform();
        double localX = AngleConverter.transformX(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);
        double localY = AngleConverter.transformY(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);
        double localZ = AngleConverter.transformZ(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);

        // Frame coordinate
        double height = Math.abs(this.height);
        // hz is the point's height along the extrusion axis, and area is its distance within the
        // base plane.
        double hz = volumeFrame.projectDistance(localX, localY, localZ);
        double area = basePolygon.planarDistance(localX, localY, localZ);
        double base = 0.0;
        // Outside the slab from 0 to the height, a vertical part is added from the nearer cap's
        // plane through that cap's first point. Inside the slab, this part stays 0.
        if (hz < 0.0 || hz > height) {
            // Above or below extrusion plane
            List<Point3f> ring = hz > height ? topPoints
                                                                 : basePoints;
            // Use first point
            Point3f point = ring.get(0);
            Vector32 normal = volumeFrame.normal();

            base = Geometry2.planeDistance(localX, localY, localZ, point.x,
                                                      point.y, point.z, normal.x, normal.y, normal.z);
        }
        // The two parts combine like the sides of a right triangle. For example, a planar distance
        // of 3 and a vertical distance of 4 give 5 times the scale.
        return Math.sqrt(area * area + base * base) * getScale();
    }

    @Override
    public Intersection intersect(Point32 point, Vector3 ray) {
        // Every face hit is gathered first, and the one nearest the ray origin wins. Entries with
        // null intersections are skipped.
        List<Pair<Integer, Intersection>> intersects = collectIntersections(
                point, ray, true);
        if (CollectionUtil.isEmpty(intersects)) {
            return null;
        }
        Intersection newIntersect = null;
        double distance = Double.POSITIVE_INFINITY;
        for (Pair<Integer, Intersection> pair : intersects) {
            Intersection intersection = pair.getValue();
            if (intersection == null) {
                continue;
            }
            double d = Geometry2.distance(intersection.getPoint(), point);
            if (d < distance) {
                distance = d;
                newIntersect = intersection;
            }
        }
        if (newIntersect == null) {
            return null;
        }
        // The winning hit takes the object's colour as RGB, or 0 when the colour is null.
        newIntersect.setColor(getColor() != null ? getColor().getRGB()
                                  : 0);
        return newIntersect;
    }

    private List<Pair<Integer, Intersection>> collectIntersections(
            Point32 point, Vector3 ray, boolean bOutside) {
        // Non-pickable objects report no hits. So do shapes that are not filled or have no rings
        // yet.
        if (!isPickable()) {
            return null;
        }

        if (filled && basePoints != null && topPoints != null) {
            int length = basePoints.size();
            // Translate origin to local
            Matrix4 worldToObject = getInverseObjectTransform();
            // The ray origin is mapped with w = 1 and the direction with w = 0, so translation
            // moves the origin but not the direction.
            double localX = AngleConverter.transformX(point.x, point.y, point.z,
                                                                            1.0, worldToObject);
            double localY = AngleConverter.transformY(point.x, point.y, point.z,
                                                                            1.0, worldToObject);
            double localZ = AngleConverter.transformZ(point.x, point.y, point.z,
                                                                            1.0, worldToObject);

            double hx = AngleConverter.transformX(ray.x, ray.y, ray.z, 0.0,
                                                                worldToObject);
            double hy = AngleConverter.transformY(ray.x, ray.y, ray.z, 0.0,
                                                                worldToObject);
            double hz = AngleConverter.transformZ(ray.x, ray.y, ray.z, 0.0,
                                                                worldToObject);

            Point32 localPoint = new Point32(localX,
                    localY, localZ);
            Vector3 localVec = new Vector3(hx, hy, hz);

            List<Pair<Integer, Intersection>> list = new ArrayList<>();

            // Check base plate
            Intersection intersect = basePolygon.intersect(localPoint,
                                                       localVec, false, Double.POSITIVE_INFINITY);
            if (intersect != null) {
                Vector32 normal = intersect.getNormal();
                // A base hit is kept only when its normal points along the ray. It is then flipped
                // to face the ray and stored encoded.
                if (normal != null && Geometry2.dot(localVec, normal) > 0.0) {
                    // Backwards
                    normal.negate();
                    intersect.setNormal(Sampler.encode(normal.x,
                            normal.y, normal.z, 10));
                    intersect.setTransform(getObjectTransform());
                    list.add(new Pair<Integer, Intersection>(0,
                                                    intersect));
                }
            }

            // Per side
            for (int i = 0; i < length; ++i) {
                double projectedHeight = getSideHeight(i, true);
                AxisFrame frame = getSideFrame(i);
                // Sides whose frame is null because of a degenerate edge are skipped. Each frame
                // tests the ray against the side's height bounds.
                if (frame != null) {
                    Point32 hit = frame.intersect(localPoint,
                                                                 localVec, bOutside,
                                                                 projectedHeight, height);
                    intersect = hit != null ? new Intersection(hit, frame.normal()) : null;
                    if (intersect != null) {
                        intersect.setTransform(getObjectTransform());
                        list.add(new Pair<Integer, Intersection>(i + 1,
                                                        intersect));
                    }
                }
            }

            // Check top plate
            localPoint = Geometry2.offsetPoint(localPoint,
                                                            volumeFrame.normal(), -height);
            intersect = basePolygon.intersect(localPoint, localVec, bOutside,
                                                    Double.POSITIVE_INFINITY);
            if (intersect != null) {
                intersect.setPoint(Geometry2.offsetPoint(intersect.getPoint(), volumeFrame.normal(), height));
                intersect.setTransform(getObjectTransform());
                // The top is keyed n + 1, one past the last side.
                list.add(new Pair<Integer, Intersection>(1 + length,
                                                intersect));
            }
            return list;
        }
        return null;
    }

    @Override
    public boolean isInside(Box3 bounds) {
        // A zero height falls back to the flat test. Otherwise, the cached world bounds are tested
        // for overlap with the box, not containment.
        if (height == 0.0F) {
            return super.isInside(bounds);
        }
        if (volumeFrame == null) {
            return false;
        }

        if (basePolygon == null) {
            return false;
        }

        // Bounds that fail the validity check count as outside.
        if (worldBounds != null && BoundingBox2.isValid(worldBounds)) {
            return worldBounds.intersects(bounds);
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(double scaledX, double scaledY, double scaledZ) {
        if (height == 0.0F) {
            return super.contains(scaledX, scaledY, scaledZ);
        }
        if (volumeFrame == null) {
            return false;
        }
        if (basePolygon == null) {
            return false;
        }

        // Only the magnitude matters, because the slab test below runs from 0 to the height along
        // the volume normal.
        double height = Math.abs(this.height);

        Matrix4 worldToObject = getInverseObjectTransform();
        double localX = AngleConverter.transformX(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);
        double localY = AngleConverter.transformY(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);
        double localZ = AngleConverter.transformZ(scaledX,
                scaledY, scaledZ, 1.0, worldToObject);

        // Frame coordinate
        double hz = volumeFrame.projectDistance(localX, localY, localZ);
        // For example, with height 2, a point at 2.5 along the normal is outside, while 1.0 goes
        // on to the polygon test.
        if (hz < 0.0 || hz > height) {
            // Above or below extrusion plane
            return false;
        }

        // Inside the slab, the point is inside exactly when its projection onto the base plane
        // falls inside the base polygon.
        return basePolygon.containsProjected(localX, localY, localZ);
    }

    /**
     * Despite its name, this sets the extrusion height from fh. It does nothing with fewer than 3
     * points.
     */
    public void setArea(double fh, boolean bIsFromTV) {
        if (getPointCount() < 3) {
            return;
        }
        // Copy old values
        Quantity<LengthUnit> previousHeight = new Quantity<>(LengthUnit.METRE,
                height);
        Quantity<LengthUnit> previousArea = new Quantity<>(LengthUnit.METRE, getAreaUV());
        Quantity<LengthUnit> previousBaseArea = new Quantity<>(LengthUnit.METRE,
                getBaseArea());
        Quantity<LengthUnit> previousVolume = new Quantity<>(LengthUnit.METRE,
                getVolume());

        // Apply new height
        height = (float) Math.max(Math.abs(fh), Defaults.EPSILON)
                            / getScale();

        // The derived quantities are announced first, and the height last with the caller's flags.
        fireValueChanged(ColumnType.AREA, previousArea);
        fireValueChanged(ColumnType.AREAUV, previousBaseArea);
        fireValueChanged(ColumnType.VOLUME, previousVolume);
        fireValueChanged(ColumnType.HEIGHT, previousHeight, true, bIsFromTV, bIsFromTV);
    }

    public double getVolume() {
        return computeVolume();
    }

    @Override
    public double computeVolume() {
        // Scaled height times base area. For example, scale 1, height 2 and base area 3 give 6.
        return getScale() * Math.abs(height) * getBaseArea();
    }

    @Override
    public double getAreaUV() {
        return computeArea();
    }

    @Override
    public double computeArea() {
        // With no height or no ring, the base-class area is used, since there is no side surface.
        if (height == 0.0F || basePoints == null) {
            return super.computeArea();
        }
        // Both plates plus the sides
        double area = 2.0 * getBaseArea();
        double hz = getScale() * Math.abs(height);
        int length = basePoints.size();
        for (int i = 0; i < length; ++i) {
            Point3f p1 = basePoints.get(i);
            Point3f p2 = basePoints.get((i + 1) % length);
            area += hz * (getScale() * Geometry2.distance(p1, p2));
        }
        return area;
    }

    public double getBaseArea() {
        // This calls the base-class computeArea directly, bypassing this class's override, so it
        // returns the plate area alone and does not recurse.
        return super.computeArea();
    }

    @Override
    public boolean intersects(Selection o) {
        if (height == 0.0F) {
            return super.intersects(o);
        }
        // A selection hits the prism if it meets the base ring, the top ring, or any vertical
        // edge. All three use the projections cached at the last rebuild.
        if (o.intersectsAll(basePositions, true)) {
            return true;
        }
        if (o.intersectsAll(topPositions, true)) {
            return true;
        }
        for (int i = 0; i < basePositions.size(); ++i) {
            if (o.matchesRange(basePositions.get(i),
                                                            topPositions.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Column, String> getAttributeLabels() {
        Map<Column, String> map = super.getAttributeLabels();
        // Labels come from the message bundle, with keys taken from the string table.
        map.put(ItemType2.NUM_POINTS,
                Messages.get(strings[147], new Object[0]));
        map.put(ColumnType.HEIGHT, Messages.get(strings[133], new Object[0]));
        map.put(ColumnType.AREAUV, Messages.get(strings[132], new Object[0]));
        map.put(ColumnType.VOLUME, Messages.get(strings[47], new Object[0]));
        return map;
    }

    @Override
    public Map<Column, String> getAttributeValues() {
        Map<Column, String> map = super.getAttributeValues();
        ReportWriter.putFormattedValue(ItemType2.NUM_POINTS,
                                                             getPointCount(), map);
        // Height is shown scaled here, unlike getValue, which returns the stored height.
        ReportWriter.putFormattedValue(ColumnType.HEIGHT,
                                                             getScaledHeight(false), map);
        ReportWriter.putFormattedValue(ColumnType.AREAUV,
                                                             getAreaUV(), map);
        ReportWriter.putFormattedValue(ColumnType.VOLUME,
                                                             getVolume(), map);
        return map;
    }

    @Override
    public int getMinVertexCount() {
        // One base and one top corner per ring point.
        return 2 * getPointCount();
    }

    @Override
    public int getMaxVertexCount() {
        // For example, with 4 ring points, this gives 2 x 2 + 8 = 12.
        return 2 * (getPointCount() - 2) + 2 * getPointCount();
    }

    @Override
    public int getMinEdgeCount() {
        return 2 * getPointCount();
    }

    @Override
    public int getMaxEdgeCount() {
        return 2 * (getPointCount() - 2) + 2 * getPointCount();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public int toVertexIndex(int index) {
        // Vertex and edge indices need no remapping, because the base, top and edge numbering
        // already serve as the selection indices.
        return index;
    }

    @Override
    public int toEdgeIndex(int index) {
        return index;
    }

    @Override
    public int getSelectionIndex() {
        return getSelectedIndex();
    }

    /**
     * Selections below the base count, including -1 for no selection, map to -1. For example, with
     * 4 base points, vertex 6 gives top index 2.
     */
    public int getSelectedTopIndex() {
        int size = basePoints.size();
        int index = getSelectedIndex();
        if (index < size) {
            return -1;
        }
        return index - size;
    }

    @Override
    public int pickVertex(int screenX, int screenY, Appearance2 appearance,
                            Point32 point, double hoverRadius) {
        // Both rings are projected fresh here instead of using the cached positions, so picking
        // follows the current view transform.
        Matrix4d worldToObject = getViewTransform();
        List<Point32> lowerPos = project(basePoints, worldToObject);
        List<Point32> upperPos = project(topPoints, worldToObject);
        if (lowerPos == null || upperPos == null) {
            return -1;
        }
        int pointCount = lowerPos.size();
        if (pointCount == 0) {
            return -1;
        }

        double nearestDistance = Double.POSITIVE_INFINITY;
        int nearestPoint = -1;

        Pair<Integer, Double> nearestPair = Picker.nearest(screenX,
                                                               screenY, lowerPos, null, appearance, hoverRadius);
        if (nearestPair != null) {
            double currentDistance = nearestPair.getValue();
            if (currentDistance < nearestDistance) {
                nearestDistance = currentDistance;
                nearestPoint = nearestPair.getKey();
            }
        }

        // The top ring replaces the base result only if it is strictly closer. Its index is offset
        // by the base count, so top corner 1 of 4 becomes vertex 5.
        nearestPair = Picker.nearest(screenX, screenY,
                                         upperPos, null, appearance, hoverRadius);
        if (nearestPair != null) {
            double currentDistance = nearestPair.getValue();
            if (currentDistance < nearestDistance) {
                nearestDistance = currentDistance;
                nearestPoint = pointCount + nearestPair.getKey();
            }
        }
        return nearestPoint;
    }

    @Override
    public Point3f getVertex(int index, boolean bLocal) {
        if (basePoints == null || topPoints == null) {
            return null;
        }
        int pointCount = basePoints.size();
        if (pointCount == 0) {
            return null;
        }
        Point3f point = new Point3f();
        // Indices below n read the base ring, and the rest read top index - n.
        if (index < pointCount) {
            point.set(basePoints.get(index));
        } else {
            point.set(topPoints.get(index - pointCount));
        }
        if (!bLocal) {
            // Non-local coordinates use the frame matrix, not the object transform that getQuad
            // and getOutline use.
            Matrix4 transform = getFrameMatrix();
            transform.transform(point);
        }
        return point;
    }

    @Override
    public int pickEdge(int screenX, int screenY, Appearance2 appearance,
                          Point32 point, double hoverRadius) {
        // This class never reports an edge from a screen position.
        return -1;
    }

    @Override
    public int findNearestVertex(int screenX, int screenY,
                                 Appearance2 appearance, Point32 point, double hoverRadius) {
        // Despite the name, this returns a face index. Only cap hits are considered, and it
        // returns 0 for the base or n + 1 for the top, whichever is nearer the cursor ray start.
        ShapeBounds frame = new ShapeBounds(appearance, null,
                                                       new Point2(
                screenX, screenY), getProject());
        Point32 shapeBounds = frame.first;
        List<Pair<Integer, Intersection>> intersects = collectIntersections(
                shapeBounds, frame.third, true);
        if (CollectionUtil.isEmpty(intersects)) {
            return -1;
        }
        double nearestDistance = Double.POSITIVE_INFINITY;
        int nearestPoint = -1;
        for (Pair<Integer, Intersection> pair : intersects) {
            int sideIndex = pair.getKey();
            // Only the base and top plates
            if (sideIndex != 0 && sideIndex != getPointCount() + 1) {
                continue;
            }
            Intersection intersection = pair.getValue();
            if (intersection == null) {
                continue;
            }
            double d = Geometry2.distanceTo(shapeBounds,
                                              intersection.getWorldPoint());
            if (d < nearestDistance) {
                nearestDistance = d;
                nearestPoint = sideIndex;
            }
        }
        return nearestPoint;
    }

    @Override
    public boolean handleVertexClick(TransformHandle task, Appearance2 shape,
                                     ClickEvent actor, int posX, int posY, Point32 clickPoint,
                                     boolean bCancelled, BaseDocument doc) {

        // The vertex table is snapshotted before any change so onContentChanged can report the old
        // state.
        IndexedList<Point3f> previousList = snapshotVertices(false);
        SnapResult snap = getSnap();
        // Only a scene-mode vertex snap with a real index starts a drag.
        if (snap == null || snap.snapType != SnapType.VERTEX
            || snap.snapMode != SnapMode.SCENE || snap.snapIndex == -1) {
            return false;
        }
        int index = snap.snapIndex;
        DebugFlags mode = task.mode;

        // Begins the handle interaction, which supplies the vertex delta read by insertEdgeVertex.
        HandleState.instance().begin(mode, null, this,
                                                      task.cursor);
        VertexDelta delta = HandleState.instance().getVertexDelta();
        // The cursor line comes from the previous and current mouse positions. frame.first,
        // frame.third and frame.fourth become the line start, direction and outer direction.
        ShapeBounds frame = new ShapeBounds(shape,
                                                       new Point2(posX, posY),
                                                       new Point2(actor.x, actor.y), getProject());
        boolean bSuccess = moveVertexAt(index, delta, frame.first,
                                        frame.third, frame.fourth);
        if (bSuccess) {
            onContentChanged(previousList);
        }
        return bSuccess;
    }

    @Override
    protected void onContentChanged(IndexedList<Point3f> previousList) {
        // After the base handling, the three derived quantities are announced with no previous
        // value, since they were not captured.
        super.onContentChanged(previousList);
        fireValueChanged(ColumnType.AREA, null);
        fireValueChanged(ColumnType.AREAUV, null);
        fireValueChanged(ColumnType.VOLUME, null);
    }

    @Override
    public boolean handleFaceClick(TransformHandle task, Appearance2 shape,
                                   ClickEvent actor, int posX, int posY, Point32 clickPoint,
                                   boolean bCancelled, BaseDocument doc) {
        IndexedList<Point3f> previousList = snapshotVertices(false);
        SnapResult snap = getSnap();
        if (snap == null || snap.snapType != SnapType.FACE
            || snap.snapMode != SnapMode.SCENE || snap.snapIndex == -1) {
            return false;
        }
        int index = snap.snapIndex;
        if (index == -1) {
            return false;
        }
        // Only the base and top caps can be dragged here. Side faces are rejected even though
        // moveFaceVertex has a side branch.
        if (!(index == 0 || index == getPointCount() + 1)) {
            return false;
        }
        DebugFlags mode = task.mode;

        HandleState.instance().begin(mode, null, this,
                                                      task.cursor);
        // The face delta holds the drag-start snapshot under the same table keys that snapshot()
        // writes.
        Attributes2 delta = HandleState.instance().getFaceDelta();
        ShapeBounds frame = new ShapeBounds(shape,
                                                       new Point2(posX, posY),
                                                       new Point2(actor.x, actor.y), getProject());
        boolean bSuccess = moveFaceVertex(index, delta, frame.first,
                                          frame.third, frame.fourth);
        if (bSuccess) {
            onContentChanged(previousList);
        }
        return bSuccess;
    }

    private boolean moveVertexAt(int index, VertexDelta delta, Point32 lineStart,
                                 Vector3 lineDelta, Vector3 outerLineDelta) {
        // Vertex hit check
        if (index == -1 || delta == null || basePoints == null) {
            return false;
        }

        // Top vertex indices fold onto their base corner. For example, with 4 points, vertex 6
        // moves base corner 2, and the top follows at rebuild.
        return insertEdgeVertex(index % basePoints.size(), delta,
                                lineStart, lineDelta, outerLineDelta);
    }

    @Override
    public void removeVertex(TransformHandle task, int vertexIndex,
                             boolean bCancelled) {
        // Rectangular or locked shapes keep all corners. Triangles are also left alone, since a
        // prism needs at least 3 base corners.
        if (rectangular || locked || basePoints == null) {
            return;
        }
        int length = basePoints.size();
        if (length <= 3) {
            return;
        }
        IndexedList<Point3f> previousList = snapshotVertices(false);
        // A top vertex index folds to its base corner, so removing either removes the whole
        // vertical edge.
        int modInt = vertexIndex % length;
        List<Point3f> list = new ArrayList<>();
        list.addAll(basePoints);
        list.remove(modInt);
        // The shortened ring is re-extruded along the polygon normal at the current height.
        applyOffset(list, getRings(true), null,
                    height, true);
        // A single VERTEX_TABLE event carries the snapshot taken before the removal.
        fireValueChanged(ItemType2.VERTEX_TABLE, previousList, true,
                                  false, false);
    }

    @Override
    public void tryRemoveVertex(TransformHandle task, int index,
                                boolean bCancelled) {
        // Type check
        if (rectangular || locked || basePoints == null) {
            return;
        }
        int length = basePoints.size();
        if (length <= 3) {
            return;
        }
        // Only base indices are forwarded, so top vertex indices are ignored here, unlike in
        // removeVertex.
        if (index < length) {
            removeVertex(task, index,
                                               bCancelled);
        }
    }

    private boolean insertEdgeVertex(int index, VertexDelta delta, Point32 lineStart,
                                     Vector3 lineDelta, Vector3 outerLineDelta) {
        if (index == -1 || delta == null || outerLineDelta == null
            || lineDelta == null || lineStart == null) {
            return false;
        }
        // The drag-start outline, up vector and both matrices come from the delta. A missing entry
        // aborts without changes.
        List<Point3f> outlinePoints = (List<Point3f>) delta.get(strings[116]);
        if (outlinePoints == null) {
            return false;
        }
        int pointCount = outlinePoints.size();
        if (!filled || outlinePoints.size() < 3) {
            return false;
        }
        Vector3 hz = (Vector3) delta.get(strings[104]);
        if (hz == null) {
            return false;
        }
        Vector32 up = new Vector32(hz);
        Matrix4 frame = (Matrix4) delta.get(strings[83]);
        if (frame == null) {
            return false;
        }
        Matrix4 frameToObject = (Matrix4) delta.get(strings[124]);
        if (frameToObject == null) {
            return false;
        }
        // The line start and both directions are moved into object space, so the plane
        // intersections below work in the outline's coordinates.
        Point3f localLineStart = new Point3f(lineStart);
        frameToObject.transform(localLineStart);
        Vector32 localLineDelta = new Vector32(lineDelta);
        frameToObject.transform(localLineDelta);
        Vector32 localOuterDelta = new Vector32(outerLineDelta);
        frameToObject.transform(localOuterDelta);

        // Indices inside the outline move a single corner. Larger indices fall through to the edge
        // move below.
        if (index < pointCount) {
            // Move an existing vertex
            Point3f fixed = outlinePoints.get(index);
            Vector32 wall = new Vector32(up);

            // When the outer direction is within about 8 degrees of the up axis (|dot| > 0.99), it
            // crosses the horizontal plane through the corner steeply, so the plane intersection
            // is used. Otherwise, the closest point to the vertical line through the corner is
            // used.
            double angle = Math.abs(Geometry2.dot(localOuterDelta, wall));

            Point32 newBasePoint;
            if (angle > 0.99) {
                newBasePoint = Geometry2.intersectPlane(fixed, wall, localLineStart,
                                                          localOuterDelta);
            } else {
                newBasePoint = Geometry2.closestPoint(localLineStart,
                                                          localOuterDelta, fixed, wall, false);
            }
            // The current cursor line is then intersected with the horizontal plane through that
            // point, giving the corner's new position.
            Point32 newWall = Geometry2.intersectPlane(newBasePoint, wall, localLineStart,
                                                localLineDelta);
            if (newBasePoint == null || newWall == null) {
                return false;
            }
            // computeMove returns a map from corner index to new position. Null positions and
            // index -1 are skipped when building the trial ring.
            Attributes2 tvLower = VertexTable.computeMove(
                    outlinePoints, index, new Point32(newWall),
                    rectangular, filled, wall,
                    null);
            if (tvLower == null) {
                return false;
            }
            List<Point3f> newPoints = new ArrayList<>();
            newPoints.addAll(outlinePoints);
            // Update based on the computed move
            for (Object item : tvLower.entries()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                int displayName = (Integer) entry.getKey();
                Point3f newPoint = (Point3f) entry.getValue();
                if (newPoint == null || displayName == -1) {
                    continue;
                }
                newPoints.set(displayName, newPoint);
            }
            Vector3 listNormal = MathUtil
                    .normalOf(outlinePoints);
            Vector3 newListNormal = MathUtil
                    .normalOf(newPoints);
            // Reject moves that flip the polygon
            if (listNormal == null || newListNormal == null) {
                return false;
            }
            if (Geometry2.dot(listNormal, newListNormal) <= 0.0) {
                return false;
            }

            // The new point is mapped by the drag frame before movePoint stores it. movePoint then
            // uses the current frame matrices and flags.
            Point3f tempNew = new Point3f(newWall);
            frame.transform(tempNew);
            vertexTable.movePoint(index,
                                                                new Point32(
                                                                        tempNew),
                    getFrameMatrix(), getFrameInverse(), locked,
                    rectangular, filled, volumeFrame);
            return true;
        }
        // Move an edge sideways
        int low = index % pointCount;
        int high = (low + 1) % pointCount;
        Point3f a = outlinePoints.get(low);
        Point3f b = outlinePoints.get(high);
        // wall lies in the plate plane, perpendicular to the edge, so the edge slides sideways
        // without leaving the plane.
        Vector32 wall = Geometry2
                .cross(up, Geometry2.direction(a, b));
        Point32 newBasePoint = Geometry2.intersectPlane(a, wall, localLineStart,
                                                  localOuterDelta);
        Point32 localLiftOffset = Geometry2.closestPoint(localLineStart,
                                                         localLineDelta, newBasePoint, wall, false);
        // distance is the signed offset along wall between where the outer line meets the edge
        // plane and the closest point on the current line.
        double distance = Geometry2.dot(
                Geometry2.subtract(newBasePoint, localLiftOffset), wall);
        // Adjust sides
        vertexTable.setCell(low, strings[62],
                                        null, null, null);
        Point3f newRelativePoint = Geometry2.offset(a, wall,
                                                          distance);
        vertexTable.setCell(low, strings[79],
                                        newRelativePoint, null, null);
        vertexTable.setCell(high, strings[77],
                                        null, null, null);
        newRelativePoint = Geometry2.offset(b, wall, distance);
        vertexTable.setCell(high, strings[141],
                                        newRelativePoint, null, null);
        // The cache is invalidated but no rebuild is run, so derived lists update on the next
        // rebuild.
        invalidate();
        return true;
    }

    private boolean moveFaceVertex(int faceIndex, Attributes2 delta,
                                   Point32 lineStart, Vector3 lineDelta, Vector3 outerLineDelta) {
        if (faceIndex == -1 || delta == null) {
            return false;
        }
        // The drag-start base ring, up vector, height and frame-to-object matrix come from the
        // delta. The height defaults to 0 when absent.
        List<Point3f> outlinePoints = (List<Point3f>) delta.get(strings[70]);
        if (outlinePoints != null && filled && outlinePoints.size() >= 3) {
            Vector3 v1 = (Vector3) delta.get(strings[142]);
            if (v1 == null) {
                return false;
            }
            Vector32 up = new Vector32(v1);

            double height = delta
                    .getDouble(strings[65], 0.0);
            // This matrix is only checked for presence, and its absence aborts the drag.
            if ((Matrix4) delta.get(strings[108]) == null) {
                return false;
            }
            Matrix4 frameToObject = (Matrix4) delta.get(strings[46]);
            if (frameToObject == null) {
                return false;
            }
            Point3f localLineStart = new Point3f(lineStart);
            frameToObject.transform(localLineStart);
            Vector32 localLineDelta = new Vector32(lineDelta);
            frameToObject.transform(localLineDelta);
            Vector32 localOuterDelta = new Vector32(outerLineDelta);
            frameToObject.transform(localOuterDelta);

            // Pivot
            Vector32 sideNormal;
            Point3f pointA;
            int length = outlinePoints.size();
            // Each face gets a pivot plane: the base plane for face 0, the same plane raised by
            // the height for the top, or the side quad's own normal through its first corner.
            if (faceIndex == 0) {
                sideNormal = up;
                pointA = outlinePoints.get(0);
            } else if (faceIndex == length + 1) {
                sideNormal = up;
                pointA = Geometry2.offset(
                        outlinePoints.get(0), up, height);
            } else {
                // The side quad comes from the current geometry, not the drag-start snapshot.
                List<Point3f> quad = getOutline(faceIndex, true);
                Vector3 quadVector = MathUtil.normalOf(quad);
                if (quadVector == null) {
                    return false;
                }
                sideNormal = new Vector32(quadVector);
                sideNormal.normalize();
                pointA = quad.get(0);
            }

            Point32 newBasePoint = Geometry2.intersectPlane(pointA,
                                                              sideNormal, localLineStart, localOuterDelta);
            Point32 localLiftOffset = Geometry2.closestPoint(localLineStart,
                                                             localLineDelta, newBasePoint, sideNormal, false);
            if (newBasePoint == null || localLiftOffset == null) {
                return false;
            }
            // distance is the signed drag along the face normal. Positive means along the normal.
            double distance = Geometry2.dot(
                    Geometry2.subtract(newBasePoint, localLiftOffset),
                    sideNormal);

            if (faceIndex == 0) {
                // Base face: move the base, keep the top in place
                double offset = height - distance;
                if (offset < Defaults.EPSILON) {
                    offset = Defaults.EPSILON;
                    distance = height - offset;
                }

                List<Point3f> newPoints = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    newPoints.add(Geometry2.offset(
                            outlinePoints.get(i), up, distance));
                }
                // The shifted ring is re-extruded along the polygon normal with the reduced
                // height.
                applyOffset(newPoints, getRings(true),
                            null, offset, true);

                return true;
            }
            if (faceIndex == length + 1) {
                // Top face change
                double offset = height + distance;
                if (offset < Defaults.EPSILON) {
                    offset = Defaults.EPSILON;
                }
                applyOffset(outlinePoints,
                                                           getRings(true), null, offset,
                                                           true);
                return true;
            }

            // Side face: move both of its vertices
            int nLowerPairIndex = faceIndex - 1;
            // Side faces use getQuad's reverse mapping. For example, with 4 points, face 1 moves
            // corners 3 and 2 along the side normal.
            List<Integer> reverseIndices = reverseIndices(
                    length);

            int lowIndex = reverseIndices
                    .get(nLowerPairIndex);
            int highIndex = reverseIndices
                    .get((nLowerPairIndex + 1) % length);

            // Get points
            Point3f lowParent = outlinePoints.get(lowIndex);
            Point3f highParent = outlinePoints.get(highIndex);
            Point3f lowChild = Geometry2.offset(lowParent,
                                                          sideNormal, distance);
            Point3f highChild = Geometry2.offset(highParent, sideNormal,
                                                           distance);

            List<Point3f> newPoints = new ArrayList<>();
            newPoints.addAll(outlinePoints);
            newPoints.set(lowIndex, lowChild);
            newPoints.set(highIndex, highChild);
            Vector3 listNormal = MathUtil
                    .normalOf(outlinePoints);
            Vector3 newListNormal = MathUtil
                    .normalOf(newPoints);
            // Reject moves that flip the polygon
            if (listNormal == null || newListNormal == null) {
                return false;
            }
            if (Geometry2.dot(listNormal, newListNormal) <= 0.0) {
                return false;
            }

            // For each corner, one column is cleared before the base column that rebuildGeometry
            // reads gets the new point.
            vertexTable.setCell(lowIndex,
                                                                strings[77],
                                                                null, null, null);
            vertexTable.setCell(lowIndex,
                                                                strings[141],
                                                                lowChild, null, null);
            vertexTable.setCell(highIndex,
                                                                strings[77],
                                                                null, null, null);
            vertexTable.setCell(highIndex,
                                                                strings[141],
                                                                highChild, null, null);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public Attributes2 snapshot() {
        // Extends the base snapshot with copies of both rings, the volume normal and the height
        // magnitude. moveFaceVertex reads the outline and normal back under the keys written here.
        Attributes2 properties = super.snapshot();
        List<Point3f> basePoints = this.basePoints;
        List<Point3f> topPoints = this.topPoints;
        if (CollectionUtil.isEmpty(basePoints) || CollectionUtil.isEmpty(topPoints)) {
            return properties;
        }

        Vector3 normal = new Vector3(
                volumeFrame.normal());

        List<Point3f> basePointList = new ArrayList<>();
        List<Point3f> topPointList = new ArrayList<>();

        int length = basePoints.size();
        for (int i = 0; i < length; i++) {
            // Copies are stored so later edits to the rings do not change the snapshot.
            basePointList.add(new Point3f(basePoints.get(i)));
            topPointList.add(new Point3f(topPoints.get(i)));
        }

        properties.put(strings[70],
                                        basePointList);
        properties.put(strings[7], topPointList);
        properties.put(strings[142], normal);
        properties.put(strings[19], Float.valueOf(Math.abs(height)));
        return decorateProperties(properties);
    }

    @Override
    public Point3f[] getSegmentPoints(int index, boolean bLocal) {
        // Edge numbering matches the wire-frame highlight: vertical edges first, then base edges,
        // then top edges. For example, with 4 points, index 9 is the top edge from corner 1 to
        // corner 2.
        if (index == -1) {
            return null;
        }
        if (basePoints == null || topPoints == null) {
            return null;
        }
        int pointCount = basePoints.size();
        if (pointCount == 0) {
            return null;
        }
        Point3f[] pointPair = new Point3f[2];
        pointPair[0] = new Point3f();
        pointPair[1] = new Point3f();
        if (index < pointCount) {
            // Vertical edge
            pointPair[0].set(basePoints.get(index));
            pointPair[1].set(topPoints.get(index));
        } else if (index < 2 * pointCount) {
            // Base edge
            pointPair[0].set(basePoints.get(index - pointCount));
            pointPair[1].set(
                    basePoints.get((index - pointCount + 1) % pointCount));
        } else {
            // Top edge
            pointPair[0].set(topPoints.get(index - 2 * pointCount));
            pointPair[1].set(
                    topPoints.get((index - 2 * pointCount + 1) % pointCount));
        }
        if (!bLocal) {
            // Non-local output uses the frame matrix, like getVertex.
            Matrix4 tempTransform = getFrameMatrix();
            tempTransform.transform(pointPair[0]);
            tempTransform.transform(pointPair[1]);
        }
        return pointPair;
    }

    @Override
    public List<Point3f> getOutline(int index, boolean bLocal) {
        // Face 0 is the base, the last face is the top, the rest are sides

        if (!filled) {
            return null;
        }

        if (basePoints == null || basePoints.size() < 3) {
            return null;
        }
        if (topPoints == null || topPoints.size() < 3) {
            return null;
        }

        int length = basePoints.size();
        // Valid faces are 0 to n + 1. Any other index yields null.
        if (index < 0 || index > length + 1) {
            return null;
        }

        Matrix4 pivot = getObjectTransform();
        if (index == 0 || index == length + 1) {
            // Cap outlines are copies, transformed by the object transform only when non-local
            // output is requested.
            List<Point3f> basePoints = (index == 0 ? this.basePoints
                                                                   : topPoints);
            List<Point3f> outline = new ArrayList<>();
            for (Point3f oldPoint : basePoints) {
                Point3f newPoint = new Point3f(oldPoint);
                if (!bLocal) {
                    pivot.transform(newPoint);
                }
                outline.add(newPoint);
            }
            return outline;
        }

        // Side outline
        return getQuad(index - 1, bLocal);
    }

    @Override
    public void drawOverlay(Appearance2 rect, Graphics2D g) {
        // Before the first rebuild, the plain base-class overlay is drawn.
        if (CollectionUtil.isEmpty(basePoints) || CollectionUtil.isEmpty(topPoints)) {
            super.drawOverlay(rect, g);
            return;
        }
        SelectionManager selectionManager = SelectionManager.getInstance();
        boolean bEditableObjectMode = isSelectedIn(rect.getViewId(),
                false, true);

        Color selectedColor = Appearance2.resolveColor(SelectionState.SELECTED_VERTEX,
                "", getColor(), null,
                rect);
        Color outlineColor = Color.DARK_GRAY;
        Color insideColor = Color.WHITE;
        if (bEditableObjectMode) {
            insideColor = getColor();
            outlineColor = selectedColor;
        }

        // The highlight uses the vertex numbering: base corner i is i, and top corner i is i + n.
        int highlightIndex = getSelectedIndex();

        int baseSize = basePoints.size();

        Point32 cornerA = new Point32();
        Point32 cornerB = new Point32();

        TransformHandle task = TransformHandle.getInstance();

        if (isVisible() && this.getPointCount() > 1) {
            // Vertices
            if (!task.flagV) {
                for (int i = 0; i < baseSize; ++i) {
                    Point32 point = basePositions.get(i);
                    if (i != highlightIndex) {
                        Drawing.drawPoint(point, 6,
                                rect, g, insideColor, outlineColor, true, true,
                                AppearanceFactory.halfAlphaComposite);
                    } else {
                        Drawing.drawPoint(point, 12,
                                rect, g, insideColor, outlineColor, true, true,
                                AppearanceFactory.fifthAlphaComposite);
                    }
                }
                for (int i = 0; i < baseSize; ++i) {
                    Point32 point = topPositions.get(i);
                    if (i + baseSize != highlightIndex) {
                        Drawing.drawPoint(point, 6,
                                rect, g, insideColor, outlineColor, true, true,
                                AppearanceFactory.halfAlphaComposite);
                    } else {
                        Drawing.drawPoint(point, 12,
                                rect, g, insideColor, outlineColor, true, true,
                                AppearanceFactory.fifthAlphaComposite);
                    }
                }
            }

            // For a four-corner rectangle, the base corner nearest the cursor gets its two
            // adjacent edges drawn in white (i + 3 mod 4 is the previous corner), and the nearest
            // top corner gets its vertical edge in cyan.
            if (rectangular) {
                if (baseSize == 4) {
                    Point32 focus = rect.getCursorPoint(null);

                    // Base corner nearest to the cursor
                    int nNearestPoint = -1;
                    double nearestDistance = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < baseSize; ++i) {
                        double distance;
                        if ((distance = Geometry2.distanceTo(focus,
                                                               basePositions.get(i))) < nearestDistance) {
                            nearestDistance = distance;
                            nNearestPoint = i;
                        }
                    }
                    Point32 startPoint = basePositions
                            .get(nNearestPoint);
                    Drawing.drawLine(startPoint, basePositions
                            .get((nNearestPoint + 1) % baseSize), 0.01,
                            Color.white, rect, g);
                    Drawing.drawLine(startPoint, basePositions
                            .get((nNearestPoint + 3) % baseSize), 0.01,
                            Color.white, rect, g);
                    // Top corner nearest to the cursor
                    int nNearestTop = -1;
                    nearestDistance = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < baseSize; ++i) {
                        double distance;
                        if ((distance = Geometry2.distanceTo(focus,
                                                               topPositions.get(i))) < nearestDistance) {
                            nearestDistance = distance;
                            nNearestTop = i;
                        }
                    }

                    if (nNearestTop != -1) {
                        Drawing.drawLine(basePositions
                                .get(nNearestTop),
                                topPositions.get(nNearestTop), 0.01,
                                Color.cyan, rect, g);
                    }
                }
            } else {
                // Draw lines
                for (int i = 0; i < baseSize - 1; ++i) {
                    Drawing.drawLine(basePositions.get(i),
                            topPositions.get((i + 1) % baseSize), 0.01,
                            Color.white, rect, g);
                }

                // Last mid line
                if (closed) {
                    Drawing.drawLine(basePositions.get(baseSize - 1),
                            basePositions.get(0), 0.01,
                            Color.white, rect, g);
                }
            }

            Point32 viewPoint;

            // Main handle: always drawn
            if (getSelectedIndex() != -1) {
                viewPoint = getVertexPoint(getSelectedIndex());
                Drawing.drawHandle(viewPoint, null,
                        selectionManager.getSelectionModel(),
                        colorFor(SelectionState.SELECTED), rect, g);
            }
        }
        // Base-class handles are drawn last, even when the shape is invisible or has one point.
        super.drawHandles(rect, g);
    }

    @Override
    public int getPickMode() {
        // -1 when not filled. Otherwise, rectangular shapes and the rest get two different fixed
        // pick modes.
        if (!filled) {
            return -1;
        }
        if (!rectangular) {
            return 11;
        }
        return 2;
    }

    @Override
    public AxisFrame getFrame() {
        // Non-rectangular shapes take their frame from the frame matrix. Rectangles copy the
        // volume frame and move it to the bounds centre. A missing centre gives null.
        if (!filled) {
            return null;
        }
        if (!rectangular) {
            return new AxisFrame(getFrameMatrix());
        }
        // Instance
        AxisFrame frame = new AxisFrame();
        Point32 origin = getBounds().center();
        if (origin == null) {
            return null;
        }
        frame.copyFrom(volumeFrame);
        frame.moveTo(origin);
        return frame;
    }

    @Override
    public List<String> getDescriptionLines() {
        if (!filled) {
            return null;
        }

        List<String> outputList = new ArrayList<>();
        if (rectangular) {
            // Width, depth and scaled height are multiplied by 1000 before formatting. For
            // example, a scaled height of 0.25 prints from 250.
            double topA = getWidth(false) * 1000.0F;
            double topB = getDepth(false) * 1000.0F;
            double height = getScaledHeight(false) * 1000.0F;
            // Locale.US keeps the decimal separator fixed whatever the default locale.
            outputList
                    .add(strings[86] + String.format(Locale.US,
                                                             strings[66],
                                                             topA)
                         + strings[89]
                         + String.format(Locale.US,
                                         strings[71], topB)
                         + strings[137] + String.format(Locale.US,
                                                        strings[71], height));
        } else {
            // Non-rectangular shapes use the model's lines when a model exists, or an empty list
            // otherwise.
            Model render = getModel(false);
            if (render != null) {
                outputList = render.getDescriptionLines();
            }
        }

        return outputList;
    }

    @Override
    public void write(@NonNull ExportOptions output) {
        super.write(output);
        try {
            // A true flag precedes the height so readFrom can tell whether a height follows. The
            // stored, unscaled value is written.
            output.out().writeBoolean(true);
            output.out().writeFloat(height);
        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }
    }

    @Override
    public boolean readFrom(DataInputStream input, String documentName,
                             String fileName) {
        // Base
        super.readFrom(input, documentName, fileName);
        // Properties
        try {
            // The height is reset first, so a false flag leaves 0, which rebuildGeometry then
            // lifts to EPSILON divided by the scale.
            height = 0.0F;
            boolean bExt = input.readBoolean();
            try {
                // Height
                if (bExt) {
                    height = input.readFloat();
                }
            } catch (Exception ex) {
                // Read errors are rethrown to the outer handler, which logs them at debug level
                // and returns false.
                throw ex;
            }

            // The cache is reset and the geometry rebuilt after a successful read, so the new
            // height takes effect at once.
            resetCache();
            rebuildGeometry();
            return true;
        } catch (Exception ex) {
            Log.logger.debug(Log.format(ex));
            return false;
        }
    }

    @Override
    public GroupBuilder buildMesh(boolean withTexCoords, boolean withLabels, double scaleFactor, int showMode,
                                double fontSize, boolean bIgnoreGlobal, boolean highlighted) {

        List<Point3f> basePoints = this.basePoints;
        List<Point3f> topPoints = this.topPoints;
        // A mesh needs two full rings and a volume frame. Otherwise, null is returned.
        if (basePoints == null || basePoints.size() < 3) {
            return null;
        }
        if (topPoints == null || topPoints.size() < 3) {
            return null;
        }
        if (volumeFrame == null) {
            return null;
        }

        // Get label
        String label = getOwner() != null ? getOwner().getName() : "";
        List fontHandles = FontRegistry.fonts();

        int basePointCount = basePoints.size();

        GroupBuilder gt = new GroupBuilder(null);
        // The vertex array holds base corners at 0..n-1 and top corners at n..2n-1. Texture
        // coordinates are only allocated here, not filled.
        gt.vertices = new Point32[2 * basePointCount];
        int labelIndex = 0;
        if (withTexCoords) {
            gt.texCoords = new TexCoord2f[2 * basePointCount + basePointCount * 4];
        }
        Matrix4 worldTransform = getObjectTransform();
        gt.setTransform(new Matrix4d(worldTransform));

        // Vertex buffer: base points first, then top points
        Point32 plateIndex;
        for (int i = 0; i < basePointCount; i++) {
            plateIndex = new Point32(basePoints.get(i));
            gt.vertices[i] = plateIndex;

            plateIndex = new Point32(topPoints.get(i));
            gt.vertices[basePointCount + i] = plateIndex;
        }

        gt.groups = new ArrayList<>();
        Label label1 = new Label("");
        gt.groups.add(label1);

        // Sides
        for (int i = basePointCount - 1; i >= 0; i--) {
            Polygon2 quadPatch = new Polygon2();
            label1.add(quadPatch);
            quadPatch.add(i);
            quadPatch.add((i + 1) % (basePointCount));
            quadPatch.add(basePointCount + ((i + 1) % (basePointCount)));
            quadPatch.add(basePointCount + i);
        }

        // Top
        Polygon2 topPlate = new Polygon2();
        label1.add(topPlate);
        // The top face lists top corners in ring order.
        for (int i = 0; i < basePointCount; i++) {
            topPlate.add(basePointCount + i);
        }

        // Bottom, reversed
        Polygon2 bottomPlate = new Polygon2();
        label1.add(bottomPlate);
        // The bottom face lists base corners in reverse, so its winding runs opposite to the top.
        for (int i = 0; i < basePointCount; i++) {
            bottomPlate.add(basePointCount - 1 - i);
        }

        if (withLabels) {
            // Each face gets a label with a unique source name from Log.nextId. The running label
            // index is passed back into the next call.
            for (Polygon2 current : label1.polygons) {
                String sourceName = strings[123] + String.valueOf(Log.nextId());
                labelIndex = gt.addLabel(current, getProject(),
                        label, sourceName, labelIndex,
                        fontHandles, withLabels, scaleFactor, fontSize,
                        showMode, false, null);
            }
        }

        // Apply changes
        gt.finish();
        // finish is called after all faces and labels are added.
        return gt;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean canSelectVertices() {
        return true;
    }

    @Override
    public boolean canSelectFaces() {
        return true;
    }

    @Override
    public int getDataSize() {
        List<Point3f> basePoints = this.basePoints;
        // An empty ring reports no data.
        if (CollectionUtil.isEmpty(basePoints)) {
            return 0;
        }

        int length = basePoints.size();

        int header = 1;
        // For example, with 4 corners, this gives 1 + 2 x (17 + 28) + 4 x 45 = 271.
        header += 2 * (17 + 7 * length);
        header += length * 45;
        return header;
    }

    @Override
    public boolean writeBinary(ByteBuffer buffer) {
        List<Point3f> basePoints = this.basePoints;
        int length = basePoints.size();
        // An invalid base polygon writes nothing and returns false.
        boolean bIsInBounds = new PlanarPolygon(basePoints, false).isValid();
        if (!bIsInBounds) {
            return false;
        }

        // Height
        buffer.putFloat(Math.abs(height));

        // Lists
        PlanarPolygon.write(buffer, basePoints);
        PlanarPolygon.write(buffer, topPoints);

        // Side quads
        for (int i = 0; i < length; ++i) {
            List<Point3f> quad = getQuad(i, true);
            PlanarPolygon.write(buffer, quad);
        }
        return true;
    }

    public static String getHelpText() {
        // Combines the general help lines with this type's extra lines and blank lines, separated
        // by newline characters.
        List<String> listHelp = new ArrayList<>();
        listHelp.addAll(getHelpLines());
        listHelp.add(strings[18]);
        listHelp.add("");
        listHelp.add(strings[75]);
        listHelp.add(strings[45]);
        listHelp.add(strings[73]);
        listHelp.add(strings[99]);
        listHelp.add(strings[127]);
        listHelp.add(strings[134]);
        listHelp.add(strings[119]);
        listHelp.add(strings[16]);
        listHelp.add("");
        listHelp.add("");
        listHelp.add("");

        return String.join("\n", listHelp);
    }

    public static List<String> getHelpLines() {
        List<String> listHelp = new ArrayList<>();

        // Lines are added in a fixed order of table indices. Some indices repeat, so the same text
        // can appear twice.
        listHelp.add(strings[44]);
        listHelp.add("");
        listHelp.add(strings[69]);
        listHelp.add(strings[3]);
        listHelp.add(strings[9]);
        listHelp.add(strings[113]);
        listHelp.add(strings[120]);

        listHelp.add(strings[33]);
        listHelp.add(strings[30]);
        listHelp.add(strings[111]);

        listHelp.add(strings[96]);
        listHelp.add(strings[43]);
        listHelp.add(strings[15]);
        listHelp.add(strings[26]);
        listHelp.add(strings[60]);
        listHelp.add(strings[32]);
        listHelp.add(strings[118]);
        listHelp.add(strings[50]);
        listHelp.add(strings[91]);
        listHelp.add(strings[58]);
        listHelp.add(strings[59]);
        listHelp.add(strings[98]);
        listHelp.add(strings[109]);
        listHelp.add(strings[41]);
        listHelp.add(strings[126]);
        listHelp.add(strings[76]);
        listHelp.add(strings[145]);
        listHelp.add(strings[12]);
        listHelp.add(strings[98]);
        listHelp.add(strings[95]);
        listHelp.add(strings[55]);
        listHelp.add(strings[17]);
        listHelp.add(strings[74]);
        listHelp.add(strings[100]);
        listHelp.add(strings[139]);
        listHelp.add(strings[25]);
        listHelp.add(strings[93]);
        listHelp.add(strings[48]);
        listHelp.add(strings[80]);
        listHelp.add(strings[29]);
        listHelp.add(strings[6]);
        listHelp.add(strings[42]);
        listHelp.add(strings[61]);
        listHelp.add(strings[78]);
        listHelp.add(strings[146]);
        listHelp.add(strings[36]);
        listHelp.add(strings[122]);
        listHelp.add(strings[49]);
        listHelp.add(strings[39]);
        listHelp.add(strings[149]);
        listHelp.add(strings[107]);
        listHelp.add(strings[51]);
        listHelp.add(strings[102]);
        listHelp.add(strings[140]);

        listHelp.add(strings[106]);
        listHelp.add(strings[64]);
        listHelp.add(strings[115]);
        listHelp.add(strings[34]);
        listHelp.add(strings[10]);
        listHelp.add(strings[82]);
        listHelp.add(strings[21]);
        listHelp.add(strings[85]);
        listHelp.add(strings[54]);
        listHelp.add(strings[11]);
        listHelp.add(strings[135]);
        listHelp.add(strings[38]);
        listHelp.add(strings[23]);
        listHelp.add(strings[22]);
        listHelp.add(strings[135]);
        listHelp.add(strings[94]);
        listHelp.add("");
        return listHelp;
    }

    /**
     * Returns short tip
     *
     * @return list of lines
     */
    public static List<String> getTipLines() {
        List<String> listHelp = new ArrayList<>();
        // Lines are added in a fixed order of table indices. Several indices repeat, so their text
        // appears more than once.
        listHelp.add(strings[92]);
        listHelp.add("");
        listHelp.add(strings[1]);
        listHelp.add(strings[128]);
        listHelp.add(strings[110]);
        listHelp.add(strings[114]);
        listHelp.add(strings[103]);
        listHelp.add(strings[4]);
        listHelp.add(strings[14]);
        listHelp.add(strings[88]);
        listHelp.add(strings[148]);
        listHelp.add(strings[2]);
        listHelp.add(strings[105]);
        listHelp.add(strings[53]);
        listHelp.add(strings[0]);
        listHelp.add(strings[121]);
        listHelp.add(strings[56]);
        listHelp.add(strings[138]);
        listHelp.add(strings[129]);
        listHelp.add(strings[23]);
        listHelp.add(strings[136]);
        listHelp.add(strings[24]);
        listHelp.add(strings[81]);
        listHelp.add(strings[11]);
        listHelp.add(strings[135]);
        listHelp.add(strings[63]);
        listHelp.add(strings[31]);
        listHelp.add(strings[101]);
        listHelp.add(strings[23]);
        listHelp.add(strings[130]);
        listHelp.add(strings[125]);
        listHelp.add(strings[24]);
        listHelp.add(strings[117]);
        listHelp.add(strings[72]);
        listHelp.add(strings[8]);
        listHelp.add(strings[87]);
        listHelp.add(strings[11]);
        listHelp.add(strings[90]);
        listHelp.add(strings[37]);
        listHelp.add(strings[135]);
        listHelp.add(strings[131]);
        listHelp.add("");
        return listHelp;
    }

    @Override
    public Matrix4 getFrameTransform() {
        // Returns the stored matrix itself, so changes made by a caller alter this object's frame.
        return frameTransform;
    }

    @Override
    public void setFrameTransform(Matrix4 newFrame) {
        // Change frame
        frameTransform.set(newFrame);
        // The inverse is recomputed from the new frame so the two always match.
        inverseFrameTransform.set(frameTransform);
        inverseFrameTransform.invert();

        // Handle frame
        Matrix4 store = new Matrix4(frameTransform);
        // The object transform becomes frame times pivot, computed on a copy so frameTransform
        // itself keeps the new frame.
        store.mul(pivotTransform);

        setTransform(
                store);
    }

    @Override
    public boolean isTopOpen() {
        // The top plate is never open, because the prism is a closed solid.
        return false;
    }
}
