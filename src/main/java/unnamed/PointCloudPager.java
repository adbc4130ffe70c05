package unnamed;

/**
 * The shared paging state of the tile renderers: it stays null in a normal run, and the
 * renderers take their guarded path once it is set.
 */
public class PointCloudPager {
    private static int[] guard;

    public static int[] getGuard() {
        return guard;
    }
}
