package unnamed;

/**
 * Tables of the elevation angles of the rows of panoramic scans.
 */
public final class ElevationTables {

    private ElevationTables() {
    }

    /**
     * @return the elevation in radians at the middle of each of the rows, spread evenly from straight up (top row) down
     *         to minAngle (bottom row)
     */
    public static double[] create(int rows, double minAngle) {
        double[] table = new double[rows];
        // With 4 rows and minAngle 0, step is π/8 and the top row gets π/2 − π/16 = 7π/16.
        double step = (Math.PI / 2 - minAngle) / rows;
        for (int row = 0; row < rows; row++) {
            table[row] = Math.PI / 2 - (row + 0.5) * step;
        }
        return table;
    }
}
