/*
 * Holds the outcome of one pick: a copied hit point, the origin and tolerance used, the layer and
 * camera it came from, a list of PickHit items, and a primary and a secondary entry, of which the
 * secondary wins when set. reset clears the state so one instance can be reused, and copyFrom
 * rebuilds it from another selection. The intersect and match methods return false when origin is
 * null and otherwise hand this selection's geometry and the selection itself to HitTester. The
 * static draw method paints stacked markers whose colours depend on the label, and a static
 * initializer builds the string table that toString, draw and the public text constants read.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.Point2;
import geometry.Point32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Selection implements PickResult {

    /**
     * Must be non-null before any intersect or match method consults HitTester; together with
     * items it also decides isEmpty.
     */
    public Point32 origin = null;

    /**
     * Passed unchanged to each of the four HitTester calls; reset sets it back to 0.
     */
    public double tolerance = 0;

    public Appearance2 layer = null;

    public Point32 reference = null;

    public boolean visible = false;
    public boolean dirty = false;
    public String label = null;
    public Point32 bounds = null;
    /**
     * setShape stores a copy here, copyFrom shares the other selection's object, and reset clears
     * it; getShape, getPosition and getPoint all return this same reference.
     */
    private Point32 shape = null;

    @NonNull
    private final List<PickHit> items = new ArrayList<>();

    public Object userData = null;

    @Nullable2
    private PickHit primaryEntry = null;

    private PickHit secondaryEntry = null;

    public Object payload = null;

    public Object extra = null;

    @Nullable2
    public void setPrimaryEntry(PickHit entry) {
        this.primaryEntry = entry;
    }

    public void setSecondaryEntry(PickHit entry) {
        this.secondaryEntry = entry;
    }

    @Nullable2
    public PickHit getActiveEntry() {
        // The secondary entry wins whenever it is set, the primary one is the fallback, and null
        // comes back only when both are null.
        return (secondaryEntry != null) ? secondaryEntry : primaryEntry;
    }

    public Object getAttribute() {
        // style is public and not final, so it can be reassigned to null; in that case no
        // attribute is returned.
        return (style != null) ? style.getDetail() : null;
    }

    @Deprecated
    public Object legacyFirst = null;

    @Deprecated
    public Object legacySecond = null;

    @Deprecated
    public GroupNode legacyInfo = null;

    /**
     * reset clears this object in place and copyFrom copies into it, so the instance itself is
     * kept for the life of the selection.
     */
    public PickState style = new PickState();

    public Point32 pivot = null;

    public Point32 extent = null;

    /**
     * reset leaves this flag as it is, while copyFrom overwrites it from the source.
     */
    public boolean enabled = false;

    public boolean flagged = false;

    /** Whether the picked point lies on a shape. */
    public boolean onShape = false;

    /** Whether the picked point is kept as the hit point. */
    public boolean keepHitPoint = false;

    /** The camera whose image the pick was made in, the kind of its view and the picked position in the image. */
    public Camera source = null;
    public PickType sourceType = null;
    public Point2 imagePosition = null;

    /**
     * Only the layer is set; every other field keeps its default.
     */
    public Selection(Appearance2 layer) {
        this.layer = layer;
    }

    /**
     * Takes the other result's point as a private copy through setShape; the layer and all other
     * state stay at their defaults.
     */
    public Selection(PickResult hit) {
        setShape(hit.getPoint());
    }

    public void setSource(Camera camera, PickType type) {
        source = camera;
        sourceType = type;
    }

    public void setShape(Point32 point) {
        // Copies the point so later changes to the caller's object do not move this selection's
        // shape; null clears it.
        shape = (point != null) ? new Point32(point) : null;
    }

    public Point32 getShape() {
        return shape;
    }

    /** @return the picked position: the point of the shape that was hit */
    public Point32 getPosition() {
        return shape;
    }

    @Override
    public Point32 getPoint() {
        return shape;
    }

    /** Returns true when nothing has been picked. */
    public boolean isEmpty() {
        // shape and the legacy fields do not count here; hasContent looks at those instead.
        return origin == null && items.isEmpty();
    }

    public void reset() {
        origin = null;
        tolerance = 0;
        layer = null;
        reference = null;
        visible = false;
        dirty = false;
        label = null;
        bounds = null;
        shape = null;
        // The list is cleared rather than replaced because the field is final.
        items.clear();
        userData = null;
        payload = null;
        extra = null;
        legacyFirst = null;
        legacySecond = null;
        legacyInfo = null;
        pivot = null;
        extent = null;
        style.clear();
        flagged = false;
        onShape = false;
        keepHitPoint = false;
        source = null;
        sourceType = null;
        imagePosition = null;
    }

    public void copyFrom(Selection hc) {
        // Starts from a cleared state, so a null source leaves this selection empty except for
        // enabled and the two entries.
        reset();
        if (hc == null) {
            return;
        }
        origin = hc.origin;
        tolerance = hc.tolerance;
        layer = hc.layer;
        reference = hc.reference;
        visible = hc.visible;
        dirty = hc.dirty;
        label = hc.label;
        bounds = hc.bounds;
        // Direct assignment shares the source's point object, whereas setShape would copy it.
        shape = hc.shape;
        userData = hc.userData;
        items.clear();
        // Items are copied into this object's own list, but the PickHit objects themselves are
        // shared.
        items.addAll(hc.items);
        payload = hc.payload;
        extra = hc.extra;
        legacyFirst = hc.legacyFirst;
        legacySecond = hc.legacySecond;
        legacyInfo = hc.legacyInfo;
        // Copied into the existing style object instead of sharing the source's.
        style.copyFrom(hc.style);
        pivot = hc.pivot;
        extent = hc.extent;
        enabled = hc.enabled;
        flagged = hc.flagged;
        onShape = hc.onShape;
        keepHitPoint = hc.keepHitPoint;
        source = hc.source;
        sourceType = hc.sourceType;
        imagePosition = hc.imagePosition;
    }

    @Override
    public String toString() {
        // The text starts from a table entry, then adds the shape with the flagged state, the
        // display names of legacy objects that are Context5 (empty text otherwise), the parent
        // name of legacyInfo or a fallback entry, and each item on its own line.
        String text = strings[2];
        if (shape != null) {
            text += strings[8] + shape + strings[12] + flagged + "";
        }
        if (legacyFirst != null) {
            text += strings[10] + ((legacyFirst instanceof Context5) ? ((Context5) legacyFirst).getDisplayName() : "");
        }
        if (legacySecond != null) {
            text += strings[5] + ((legacySecond instanceof Context5) ? ((Context5) legacySecond).getDisplayName() : "");
        }
        if (legacyInfo != null) {
            text += strings[1] + (legacyInfo.getParent() != null ? legacyInfo.getParent().getName() : strings[0]);
        }
        if (!CollectionUtil.isEmpty((Collection) items)) {
            List<PickHit> list = items;
            PickHit item;
            for (Iterator localIterator = list.iterator(); localIterator.hasNext();) {
                item = (PickHit) localIterator.next();
                text += "\n" + item.toString();
            }
        }
        return text;
    }

    public boolean hasShape() {
        return shape != null;
    }

    public boolean hasContent() {
        // True when shape or any of the three legacy fields is set; items and origin are not
        // considered.
        if ((shape != null) || (legacyFirst != null) || (legacySecond != null) || (legacyInfo != null)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null or empty point list or a null origin before consulting HitTester;
     * otherwise origin, not shape, is passed along with layer, reference, tolerance and this
     * selection.
     */
    public boolean intersectsAll(List<Point32> points, boolean b) {
        if (CollectionUtil.isEmpty((Collection) points)) {
            return false;
        }
        if (origin == null) {
            return false;
        }
        return HitTester.testPoints(origin, points, null, b, layer, reference, tolerance, this);
    }

    /**
     * Requires a non-null origin but passes shape, not origin, to HitTester together with the
     * argument, layer, tolerance and this selection.
     */
    public boolean intersectsWith(Point32 point) {
        if (point == null) {
            return false;
        }
        if (origin == null) {
            return false;
        }
        return HitTester.testPoint(shape, point, layer, tolerance, this);
    }

    /**
     * Returns false if either end point or origin is null; otherwise shape, both end points, true,
     * layer, reference, tolerance and this selection go to HitTester.
     */
    public boolean matchesRange(Point32 p0, Point32 p1) {
        Point32 origin;
        if ((p0 == null) || (p1 == null)) {
            return false;
        }
        origin = this.origin;
        if (origin == null) {
            return false;
        }
        return HitTester.testRange(shape, p0, p1, null, true, layer, reference, tolerance, this);
    }

    /**
     * Same guards and arguments as matchesRange; only the HitTester method that decides differs.
     */
    public boolean matchesRangeStrict(Point32 p0, Point32 p1) {
        if ((p0 == null) || (p1 == null)) {
            return false;
        }
        if (origin == null) {
            return false;
        }
        return HitTester.testRangeStrict(shape, p0, p1, null, true, layer, reference, tolerance, this);
    }

    public static final String textPrimary;
    public static final String textTertiary;
    public static final String textSecondary;
    /**
     * Marker sizes used by draw; largeSize is used only for the outer green marker.
     */
    private static final int smallSize = 9;
    private static final int largeSize = 12;
    private static final Color grayColor = Color.GRAY;
    private static final Color darkGreenColor = new Color(0, 180, 0);
    private static final Color greenColor = Color.GREEN;
    private static final Color yellowColor = Color.YELLOW;

    /**
     * Draws nothing when position or layer is null. The label is matched by hash code and then by
     * equals against table entries 7, 6 and 11; any other label, including a hash match whose text
     * differs, gives one small grey marker. Entry 7 draws a large green marker and a small dark
     * green one, entry 6 a small dark green one, and entry 11 a small yellow one. With chained
     * set, entry 7 adds dark green, yellow and grey, entry 6 adds yellow and grey, and entry 11
     * adds grey.
     */
    public static void draw(Point32 position, String label, Appearance2 layer, Graphics2D g2) {
        boolean chained = PickHit.isDisabled();
        if (position == null) {
            return;
        }
        if (layer == null) {
            return;
        }
        double x = position.x;
        double y = position.y;
        double z = position.z;
        String str = label;
        // while the flag is set, each marker is followed by the markers drawn after it
        darkGreenStep:
        {
            // label must be non-null because its hash code selects the case.
            switch (str.hashCode()) {
                case 2123197:
                    if (!str.equals(strings[6])) {
                        Drawing.drawMarker(x, y, z, smallSize, layer, g2, grayColor, null, true, false, null);
                        return;
                    }
                    // Leaves only the switch, so control continues at the dark green marker after
                    // it.
                    break;
                case 2336756:
                    if (!str.equals(strings[11])) {
                        Drawing.drawMarker(x, y, z, smallSize, layer, g2, grayColor, null, true, false, null);
                        return;
                    }
                    // Skips the dark green step and goes straight to the yellow marker.
                    break darkGreenStep;
                case 76307824:
                    if (!str.equals(strings[7])) {
                        Drawing.drawMarker(x, y, z, smallSize, layer, g2, grayColor, null, true, false, null);
                        return;
                    }
                    Drawing.drawMarker(x, y, z, largeSize, layer, g2, greenColor, null, true, false, null);
                    Drawing.drawMarker(x, y, z, smallSize, layer, g2, darkGreenColor, null, true, false, null);
                    if (chained) {
                        // Leaves the switch, so a second small dark green marker follows the pair
                        // just painted.
                        break;
                    }
                    return;
                default:
                    Drawing.drawMarker(x, y, z, smallSize, layer, g2, grayColor, null, true, false, null);
                    return;
            }
            Drawing.drawMarker(x, y, z, smallSize, layer, g2, darkGreenColor, null, true, false, null);
            if (!chained) {
                return;
            }
        }
        Drawing.drawMarker(x, y, z, smallSize, layer, g2, yellowColor, null, true, false, null);
        if (!chained) {
            return;
        }
        Drawing.drawMarker(x, y, z, smallSize, layer, g2, grayColor, null, true, false, null);
    }

    public boolean hasEditableEntry() {
        if (!hasShape()) {
            return false;
        }
        // Reads primaryEntry directly, so an entry set only as secondary does not make this true.
        if ((legacyFirst != null) || (primaryEntry != null)) {
            return true;
        }
        return false;
    }

    /** Whether the pick hit an entity. */
    public boolean isOnEntity() {
        return getActiveEntry() != null;
    }

    public List<PickHit> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    @NonNull
    public List<Action2> collectFeatures() {
        // Keeps the first occurrence of each Action2 payload in item order; contains uses equals,
        // so equal actions from different items collapse into one, and each check scans the result
        // so far.
        List<Action2> c = new ArrayList<Action2>();
        PickHit item;
        for (Iterator localIterator = items.iterator(); localIterator.hasNext();) {
            item = (PickHit) localIterator.next();
            Object p = item.getPayload();
            if ((p instanceof Action2)) {
                Action2 r = (Action2) p;
                if (!c.contains(r)) {
                    c.add(r);
                }
            }
        }
        return c;
    }

    public HitSource getFirstSource() {
        // Only the first item is examined; if its payload is not a HitSource the result is null
        // even when later items hold one.
        List<PickHit> list = getItems();
        if (!list.isEmpty()) {
            Object source = list.get(0).getPayload();
            if (source instanceof HitSource) {
                return (HitSource) source;
            }
        }
        return null;
    }

    /**
     * Filled once by the static initializer; indices 0 to 12 are all read by toString, draw or the
     * three public text constants.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded blocks of length-prefixed chunks
        String[] table = new String[13];
        // Shared by both decoding loops, so the second block's strings take the indices after the
        // first block's.
        int count = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk; each later chunk's length is the character that follows the
        // previous chunk.
        char chunkSize = 7;
        int pos = -1;
        do {
            // Steps over the length character, or from -1 to 0 on the first pass.
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Each character is XORed with a key built from 68 and one of seven values picked
                // by its position in the chunk modulo 7.
                chars[i] = (char) (chars[i] ^ (68 ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkSize;
            if (pos < encodedLength) {
                chunkSize = encoded.charAt(pos);
            }
        } while (pos < encodedLength);

        encoded = "";
        encodedLength = encoded.length();
        chunkSize = 4;
        pos = -1;
        do {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Same scheme as the first block, but the fixed part of the key is 100 instead of
                // 68.
                chars[i] = (char) (chars[i] ^ (100 ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkSize;
            if (pos < encodedLength) {
                chunkSize = encoded.charAt(pos);
            }
        } while (pos < encodedLength);

        strings = table;
        // These constants can only be assigned once the table exists, so they are set at the end
        // of this block.
        textPrimary = strings[3];
        textTertiary = strings[9];
        textSecondary = strings[4];
    }
}
