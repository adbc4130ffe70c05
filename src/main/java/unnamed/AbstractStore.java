/*
 * Base for stores that keep a map from item names to index entries and save it as a text file with
 * one name-and-index line per entry, sorted by name. Subclasses supply the project reader,
 * readiness, refresh, item creation and population. This class owns the name-to-entry map that
 * lookup, getIndex and save all read. A static initializer fills a private string table when the
 * class loads, and the store name, the public label and the protected names array are all taken
 * from it, so every string constant depends on that block having run.
 */
package unnamed;

import annotations.Nullable2;

import geometry.Point32;
import geometry.Vector3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.poi.ss.formula.eval.NotImplementedException;

public abstract class AbstractStore implements Persistable {
    /**
     * Assigned once, from the string table, inside the static initializer.
     */
    public static final String label;
    /**
     * Starts as SPATIALINDEX in the static initializer but stays a public mutable static, so a
     * change here affects every store.
     */
    public static IndexType indexType;

    /**
     * Name of this store.
     */
    protected String name =  decodedStrings[8];

    public String getName() {
        return name;
    }

    /**
     * MODE_FIRST equals MODE_ONE and MODE_SECOND equals MODE_TWO, so a value of 1 or 2 does not
     * tell which family of constants produced it.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * Key is name, value from index
     */
    protected Map<String, IndexEntry> entries = new HashMap<>();

    /**
     * Returns null for an unknown name, while getIndex returns -1 for the same case.
     */
    protected IndexEntry lookup(String name) {
        return entries.get(name);
    }
    public abstract ProjectReader getRoot();
    @Deprecated
    /** @return the document of the store's project, whose groups are the pages of its items */
    public Document3 getPages() {
        return getRoot().getDocument();
    }

    public ProjectReader getRootLegacy() {
        return getRoot();
    }
    public abstract void refresh();

    public abstract String getDescription();

    public abstract boolean isReady();

    @Deprecated
    public abstract Document2 getLegacyView();

    public abstract void populate(List<BaseElement> baseElements, List<BaseElement> elements, List<Candidate> out, boolean isElements, int flatThreshold,  Function<? super Candidate, Candidate> replacer, int treeThreshold);

    public abstract Candidate createItem(Point32 ray1, Vector3 ray2, double d1, double d2, float factor, boolean isFirst, int i3, int i4, Camera camera, boolean b5, List<BaseElement> eligible, Controller projection, List<BaseElement> polygonPoints, Predicate<Candidate> selector);

    /**
     * The path is the directory that will hold the index file, not the file itself.
     */
    public boolean save(Path root) throws IOException {
        return writeIndex(root, entries);
    }

    public static boolean writeIndex(Path path, Map<String, IndexEntry> indexEntries ) throws IOException {
            File file = path.toFile();
            // If the path exists as a regular file, mkdirs fails and the method returns false
            // without writing anything.
            if (!file.exists() || !file.isDirectory()) {
                if (!file.mkdirs()) {
                    return false;
                }
            }
            File dest = path.resolve(decodedStrings[3]).toFile();
            // An existing file is reused, and FileWriter truncates it so no stale lines remain.
            if (dest.exists() || dest.createNewFile()) {
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(dest))) {
                    List<String> keys = new ArrayList<String>(indexEntries.keySet());
                    // Sorting gives a fixed line order whatever the HashMap iteration order is,
                    // for example keys b then a are written as a then b.
                    Collections.sort(keys);
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Integer v = indexEntries.get(key).index;
                        writer.write(key + decodedStrings[7] + v + "\n");
                    }
                }
                return true;
            }
        return false;
    }

    public int getIndex(String name) {
        // An absent name yields -1 through a placeholder entry, so an empty map gives -1 for every
        // name.
        return entries.getOrDefault(name, new IndexEntry(-1, "")).index;
    }

    public boolean setProgressListener(@Nullable2 Consumer<Float> listener) {
        // Always throws here, so any listener support has to come from an override.
        throw new NotImplementedException(decodedStrings[2]);
    }
    private static String[] sharedStrings;
    private static final String[] decodedStrings;

    static {
        // Twelve slots, filled in order by the loop below, with count as the write position.
        String[] decoded = new String[12];
        // Runs before the table is built and resets the shared strings to a new array of five null
        // slots.
        setSharedStrings(new String[5]);
        // Decodes the string table from two packed strings, each split into length-prefixed chunks.
        int count = 0;
        String[] packed = {"", ""};
        int[] firstChunkLengths = {4, 5};
        int[] keys = {102, 60};
        int[] masks = {120, 125, 76, 87, 7, 76, 29};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(pos);
            }
        }
        decodedStrings = decoded;
        label = decodedStrings[5];
        indexType = IndexType.SPATIALINDEX;
        // Picks seven table entries in a fixed, non-sequential order, so position i in names is
        // not position i in the table.
        names = new String[]{decodedStrings[11], decodedStrings[10], decodedStrings[4], decodedStrings[1],
                decodedStrings[0], decodedStrings[6], decodedStrings[9]};
    }

    protected static final String[] names;

    /**
     * Replaces the whole array for every caller of getSharedStrings.
     */
    public static void setSharedStrings(String[] sharedStrings) {
        AbstractStore.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }
}
