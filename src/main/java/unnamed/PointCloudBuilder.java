/*
 * Builds a Java 3D point cloud from a stream of candidates, packing their coordinates, RGB
 * colours, distances and optional favourite and clicked values into flat arrays that become a
 * PointArray with four single-float vertex attributes. The constructor does all the building,
 * using float and byte arrays taken from, and handed back to, two static pools that obtainFloats,
 * obtainBytes and configurePool share. fillFrom later rewrites attribute slot 1 of the built
 * geometry and depends on count having been set by the constructor. The class's text values come
 * from a string table decoded once in the static initialiser.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

public class PointCloudBuilder {

    public Geometry geometry = null;
    public geometry.Color3[] pending = null;
    public Boolean hasVertexData = null;
    public Integer state = null;
    /**
     * Number of points placed in the geometry; stays 0 when too few candidates arrived, which
     * makes fillFrom refuse.
     */
    public int count = 0;

    /**
     * Widened by every candidate's position, including when no geometry ends up being built.
     */
    public BoundingBox2 accumulator = null;

    public boolean enabled = true;

    private static final int MAX_BATCH = 3000;

    private static final String defaultName;
    private static final int ZERO = 0;

    static {
        // Decodes the class's string table from two encoded sources
        final String[] H = new String[4];
        int next = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char partLength = '\u001d';
        int pos = -1;
        int key = 88;
        boolean lastSource = false;

        while (true) {
            pos++;
            char[] arr = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 12;
                    case 1 -> 102;
                    case 2 -> 4;
                    case 3 -> 27;
                    case 4 -> 87;
                    case 5 -> 93;
                    default -> 56;
                };
                arr[index] = (char) (arr[index] ^ (key ^ mask));
                index++;
            } while (index < arr.length);
            H[next++] = new String(arr).intern();

            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            lastSource = true;
            source = "";
            sourceLength = ""
                    .length();
            partLength = '(';
            pos = -1;
            key = 37;
        }
        strings = H;

        defaultName = PointCloudBuilder.strings[3];

        floatPool = new ConcurrentLinkedQueue<>();
        bytePool = new ConcurrentLinkedQueue<>();
        poolEnabled = true;
        poolKeep = true;
        poolLimit = 20;
    }

    private String name;
    private static final String[] strings;

    public boolean hasGeometry() {
        boolean available = geometry != null;
        return available;
    }

    static final Queue<float[]> floatPool;
    static final Queue<byte[]> bytePool;

    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;

    private static boolean poolEnabled;
    private static boolean poolKeep;
    private static int poolLimit;

    public PointCloudBuilder(Stream<Candidate> Info, int size, float[] attributes, boolean hasFavorite, boolean hasClicked, int MIN_BATCH_FOR_POINTCLOUD) {
        String flag = Archiver.getFlag();
        geometry = null;
        pending = null;
        hasVertexData = false;
        state = -1;
        count = 0;
        accumulator = new BoundingBox2();

        AtomicInteger PWEC = new AtomicInteger(0);

        final float[] docs = obtainFloats(3 * size);
        final byte[] colors = obtainBytes(3 * size);

        final float[] SPL = obtainFloats(size);

        final float[] favorites = hasFavorite ? new float[size] : null;
        final float[] clicked = hasClicked ? new float[size] : null;

        final FloatBuffer coordBuffer = FloatBuffer.wrap(docs);
        final FloatBuffer fB = hasFavorite ? FloatBuffer.wrap(favorites) : null;
        final FloatBuffer cB = hasClicked ? FloatBuffer.wrap(clicked) : null;
        final ByteBuffer colorBuffer = ByteBuffer.wrap(colors);
        final FloatBuffer distances = FloatBuffer.wrap(SPL);

        // The stream is consumed once and in order, so the peek counter ends equal to the number
        // of points written into the buffers.
        Info.sequential()
                .peek(w -> PWEC.incrementAndGet())
                .forEach(c -> {
                    accumulator.include(c.getPosition());
                    // The colour is a packed 0xRRGGBB int, so 0x336699 gives r=51, g=102, b=153;
                    // the cast stores 153 as byte -103, which keeps the same bit pattern.
                    int fill = c.getColor();
                    int r = (fill >> 16) & 0xFF;
                    int g = (fill >> 8) & 0xFF;
                    int b = (fill >> 0) & 0xFF;

                    colorBuffer.put((byte) r);
                    colorBuffer.put((byte) g);
                    colorBuffer.put((byte) b);
                    coordBuffer.put((float) c.getX());
                    coordBuffer.put((float) c.getY());
                    coordBuffer.put((float) c.getZ());
                    distances.put(c.getDistance());
                    if (hasFavorite)
                        fB.put(Float.intBitsToFloat(c.getFavorite()));
                    if (hasClicked)
                        cB.put(Float.intBitsToFloat((int) c.getClicked(0)));
                });

        int iyoo = PWEC.get();
        // The comparison is strict: with a minimum of 100, exactly 100 candidates still yields no
        // geometry.
        if (iyoo > MIN_BATCH_FOR_POINTCLOUD) {
            count = iyoo;
            geometry = buildGeometry(docs, colors, SPL, attributes, favorites, clicked, iyoo);
            // The array is built without BY_REFERENCE, so Java 3D copies the coordinates and
            // colours and these arrays can go back to the pools; the distance array is not
            // returned.
            bytePool.offer(colors);
            float[] cntst = docs;
            floatPool.offer(cntst);
            if (flag == null) {
                Element.process(new Element[3]);
                geometry = null;
            }
        } else {
            geometry = null;
        }

        state = -1;
        hasVertexData = attributes != null;
    }

    /**
     * Fills attribute slots in a fixed order: 0 holds distances, 1 the caller's attributes, 2
     * favourites and 3 clicked values. Slot 1 is written only when the attribute array has exactly
     * count entries; every empty slot keeps the geometry's initial values.
     */
    private PointArray buildGeometry(float[] coords, byte[] colors, float[] distances,
                                     float[] attributes, float[] favorites,
                                     float[] clicked, int count) {

        boolean useDist = distances != null;
        boolean useAttributes = attributes != null && attributes.length == count;
        boolean useFavorites = favorites != null;
        boolean useClicked = clicked != null;

        PointArray geometry = createPointArray(count, distances != null, attributes != null, false);

        // Only the first count vertices are read, so arrays larger than needed from the pools are
        // fine.
        geometry.setCoordinates(0, coords, 0, count);
        geometry.setColors(0, colors, 0, count);

        if (useDist) {
            geometry.setVertexAttrs(0, 0, distances, 0, count);
        }

        if (useAttributes) {
            geometry.setVertexAttrs(1, 0, attributes, 0, count);
        }

        if (useFavorites) {
            geometry.setVertexAttrs(2, 0, favorites, 0, count);
        }

        if (useClicked) {
            geometry.setVertexAttrs(3, 0, clicked, 0, count);
        }

        return geometry;
    }

    /**
     * Every array gets four one-float attribute slots whatever the flags say, which is what
     * buildGeometry's slot indices and fillFrom's check for four attributes rely on.
     */
    private static PointArray createPointArray(int count, boolean useDist, boolean useAttributes, boolean byReference) {
        Archiver.getFlag();

        int format = GeometryArray.COORDINATES | GeometryArray.COLOR_3;

        if (byReference) {
            format |= GeometryArray.BY_REFERENCE;
        }

        // four vertex attributes, each a single float
        int[] attrSizes = new int[4];
        for (int slot = 0; slot < 4; slot++) {
            attrSizes[slot] = 1;
        }

        PointArray geometry = new PointArray(count, format | GeometryArray.VERTEX_ATTRIBUTES, 0, null, 4, attrSizes);
        geometry.setCapability(23);

        return geometry;
    }

    /**
     * Puts the style's distances into attribute slot 1 when its count matches the built point
     * count; on a mismatch slot 1 is zeroed instead. Returns true only when the counts matched.
     */
    public boolean fillFrom(NodeStyle pas) {
        String flag = Archiver.getFlag();
        if (count <= 0) {
            Log.logger.error(strings[0]);
            return false;
        }

        int expectedCount = count;
        int given = pas.getCount();
        float[] SPL;

        // The style's array is read for exactly count entries, so it must hold at least that many.
        if (given == count) {
            SPL = obtainFloats(expectedCount);

            float[] distances = pas.distances();
            for (int i = 0; i < given; i++) {
                SPL[i] = distances[i];
            }
            if (flag == null) {
                SPL = obtainFloats(Math.max(1, expectedCount));
                Arrays.fill(SPL, 0, expectedCount, 0.0f);
            }
        } else {
            SPL = obtainFloats(Math.max(1, expectedCount));
            Arrays.fill(SPL, 0, expectedCount, 0.0f);
        }

        if (geometry != null && geometry instanceof PointArray) {
            PointArray pointArray = (PointArray) geometry;
            int numVertexAttrs = pointArray.getVertexAttrCount();
            int[] vertexAttrSizes = new int[numVertexAttrs];

            pointArray.getVertexAttrSizes(vertexAttrSizes);

            // Slot 1 is written only when the geometry has the four-slot layout from
            // createPointArray; a failure is logged rather than thrown.
            if (numVertexAttrs == 4 && vertexAttrSizes[1] == 1) {
                try {
                    pointArray.setVertexAttrs(1, 0, SPL, 0, expectedCount);
                } catch (Exception e) {
                    Log.logger.error(strings[2]);
                }
            }
        }
        if (SPL != null) {

            // The scratch array always goes back to the pool, since the geometry keeps its own
            // copy of the values.
            floatPool.offer(SPL);
        }

        return pas.getCount() == count;
    }

    public String getName() {
        if (name == null) {
            return defaultName;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static String getKind() {
        return strings[1];
    }

    /**
     * Polls pooled arrays until one holds at least size entries. Undersized arrays are re-queued
     * when poolKeep is set, and the search stops after poolLimit undersized tries, or at once when
     * poolEnabled is false, although when the flag is null the first poll happens before either is
     * checked. Otherwise a new array of twice the highest power of two not above size is made:
     * size 100 gives 128, size 128 gives 256, size 0 gives 0.
     */
    static float[] obtainFloats(int size) {

        boolean check = Archiver.getFlag() != null;
        int attempts = 0;

        while (true) {
            if (check && !(poolEnabled && attempts < poolLimit)) {
                break;
            }
            float[] array = floatPool.poll();
            if (array == null) {
                break;
            }
            // A larger array is returned as is, so callers must use the size they asked for rather
            // than the array's length.
            if (array.length >= size) {
                return array;
            }
            if (poolKeep) {
                floatPool.offer(array);
            }
            attempts++;
            check = true;
        }

        return new float[Integer.highestOneBit(size) << 1];
    }

    /**
     * Same search and sizing as obtainFloats, over the byte pool.
     */
    static byte[] obtainBytes(int size) {

        boolean check = Archiver.getFlag() != null;
        int attempts = 0;

        while (true) {
            if (check && !(poolEnabled && attempts < poolLimit)) {
                break;
            }
            byte[] array = bytePool.poll();
            if (array == null) {
                break;
            }
            if (array.length >= size) {
                return array;
            }
            if (poolKeep) {
                bytePool.offer(array);
            }
            attempts++;
            check = true;
        }

        return new byte[Integer.highestOneBit(size) << 1];
    }

    /**
     * Turning pooling off also clears both pools, so obtain calls then allocate fresh arrays.
     */
    public static void configurePool(boolean enabled, int fillAttempts, boolean keepUndersized, boolean keepOversized) {
        poolEnabled = enabled;
        poolLimit = fillAttempts;
        poolKeep = keepUndersized;
        if (!enabled) {
            bytePool.clear();
            floatPool.clear();
        }
    }
}
