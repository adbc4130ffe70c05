package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What one layer of points put into a cell of an {@link OccupancyGrid}: how many, and which.
 */
public class CellEntry {

    private final int layer;
    private final List<Integer> indices = new ArrayList<>();
    private int count;

    public CellEntry(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public int getCount() {
        return count;
    }

    /** @return the indices of the points in the cell, where the grid keeps them */
    public List<Integer> getIndices() {
        // The live list, not a copy; changes made by callers show in the entry.
        return indices;
    }

    /**
     * Counts every point but keeps only non-null indices, so the count can exceed the size of the
     * index list.
     */
    void add(Integer index) {
        count++;
        if (index != null) {
            indices.add(index);
        }
    }
}
