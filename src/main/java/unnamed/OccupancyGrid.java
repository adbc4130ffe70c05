package unnamed;

import geom.FloatPoint2;
import geom.GridCell;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.vecmath.Tuple2d;

/**
 * A grid of square cells over a plane that counts the points falling into each cell, by layer, and finds the
 * connected regions of occupied cells. A cell is known by its key, {@code row * columns + column}.
 */
public class OccupancyGrid {

    private final FloatPoint2 corner;
    private final int columns;
    private final int rows;
    private final double cellSize;
    private final boolean clampToBorder;
    /**
     * Cell key to one entry per layer; only cells that got a point have a list.
     */
    private final Map<Integer, List<CellEntry>> cells = new HashMap<>();
    /**
     * Filled only by build(), so it does not follow addPoints until build runs again.
     */
    private final Set<Integer> occupied = new HashSet<>();

    /**
     * @param corner the corner of the grid with the least coordinates
     * @param clampToBorder puts points outside the grid into its border cells rather than leaving them out
     */
    public OccupancyGrid(FloatPoint2 corner, int columns, int rows, double cellSize, boolean clampToBorder) {
        this.corner = corner;
        this.columns = columns;
        this.rows = rows;
        this.cellSize = cellSize;
        this.clampToBorder = clampToBorder;
    }

    /**
     * Counts the points in their cells under the layer.
     *
     * @param ids the index to keep for each point, or null for its position in the list
     * @param clear empties the grid first
     * @param keepIndices keeps the indices of the points in the cells, else only their number
     */
    public void addPoints(List<? extends Tuple2d> points, int layer, List<Integer> ids, boolean clear,
            boolean keepIndices) {
        // Without clear, the counts add to those of earlier calls.
        if (clear) {
            cells.clear();
            occupied.clear();
        }
        for (int i = 0; i < points.size(); i++) {
            // Points outside an unclamped grid are skipped but still use up their index i.
            GridCell cell = cellAt(points.get(i).x, points.get(i).y);
            if (cell == null) {
                continue;
            }
            // Example: with 10 columns, cell (3, 2) has key 2 * 10 + 3 = 23.
            List<CellEntry> entries = cells.computeIfAbsent(cell.y * columns + cell.x, key -> new ArrayList<>());
            CellEntry entry = null;
            // A cell holds at most one entry per layer, as entries are made only here.
            for (CellEntry e : entries) {
                if (e.getLayer() == layer) {
                    entry = e;
                }
            }
            if (entry == null) {
                entry = new CellEntry(layer);
                entries.add(entry);
            }
            // Without keepIndices a null is passed, so the point is added with no index; ids, when
            // given, must be at least as long as points.
            entry.add(keepIndices ? (ids != null ? ids.get(i) : Integer.valueOf(i)) : null);
        }
    }

    /** Marks the cells that hold points as occupied. */
    public void build() {
        occupied.clear();
        cells.forEach((key, entries) -> {
            if (entries.stream().anyMatch(e -> e.getCount() > 0)) {
                occupied.add(key);
            }
        });
    }

    /** @return the cell of the position, or null where it lies outside and the grid does not clamp */
    public GridCell cellAt(double x, double y) {
        // Floor rather than a plain cast, so positions just left of or below the corner give -1,
        // not 0. Example: corner x 0, size 2: x = -0.5 gives column -1, x = 3 gives 1.
        int column = (int) Math.floor((x - corner.x) / cellSize);
        int row = (int) Math.floor((y - corner.y) / cellSize);
        if (column < 0 || row < 0 || column >= columns || row >= rows) {
            if (!clampToBorder) {
                return null;
            }
            // Clamps each axis on its own, so a point beyond a corner lands in that corner cell.
            column = Math.min(columns - 1, Math.max(0, column));
            row = Math.min(rows - 1, Math.max(0, row));
        }
        return new GridCell(column, row);
    }

    /**
     * @return the keys of the occupied cells connected to the cell (column, row), where cells up to reachX columns
     *         and reachY rows apart count as neighbours; empty where that cell isn't occupied
     */
    public List<Integer> regionAt(int column, int row, int reachX, int reachY) {
        List<Integer> region = new ArrayList<>();
        int start = row * columns + column;
        if (!occupied.contains(start)) {
            return region;
        }
        Set<Integer> seen = new HashSet<>();
        Deque<Integer> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            int key = queue.poll();
            // Breadth-first, so the start cell comes first in the region.
            region.add(key);
            // Recovers column and row from the key; this holds only for keys of cells inside the
            // grid.
            int x = key % columns;
            int y = key / columns;
            // Reach 1 in both directions covers the eight surrounding cells; reach 0 only the cell
            // itself.
            for (int dy = -reachY; dy <= reachY; dy++) {
                for (int dx = -reachX; dx <= reachX; dx++) {
                    int nx = x + dx;
                    int ny = y + dy;
                    int next = ny * columns + nx;
                    // The bounds check stops a column past the edge from wrapping into the next
                    // row's key; seen.add queues each cell only once.
                    if (nx >= 0 && ny >= 0 && nx < columns && ny < rows && occupied.contains(next) && seen.add(next)) {
                        queue.add(next);
                    }
                }
            }
        }
        return region;
    }

    public Map<Integer, List<CellEntry>> getCells() {
        return cells;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * @return a grey image of width x height cells, row 0 at the bottom, each cell as bright as its number of points
     *         times the shade, at most white
     */
    public BufferedImage render(Map<Integer, List<CellEntry>> cells, int width, int height, int shade) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        cells.forEach((key, entries) -> {
            int x = key % columns;
            int y = key / columns;
            // Cells beyond the image size are left out.
            if (x < width && y < height) {
                int count = entries.stream().mapToInt(CellEntry::getCount).sum();
                // Example: 5 points with shade 60 give 300, capped to 255.
                int grey = Math.min(255, count * shade);
                // Rows are flipped so row 0 is at the image's bottom; the same grey goes into red,
                // green and blue.
                image.setRGB(x, height - 1 - y, grey << 16 | grey << 8 | grey);
            }
        });
        return image;
    }
}
