package unnamed;

/**
 * The cells of a panoramic scan, row by row: for each cell its column and row, intensity, colour, an auxiliary value
 * and whether it holds a point; with the elevation angle of each row and the height of each column.
 */
public class ScanGrid {

    public int width;
    public int height;
    /**
     * The image size is kept apart from the grid's width and height.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * The per-cell arrays follow the row-by-row order of the cells.
     */
    public int[] columns;
    public int[] rows;
    public byte[] intensities;
    public byte[] rawIntensities;
    public int[] colors;
    public int[] rawColors;
    public int[] auxiliary;
    public boolean[] valid;
    /** The elevation angle in radians of each row, see {@link ElevationTables}. */
    public double[] elevationTable;
    public int[] columnHeights;
}
