package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link ConcordanceCheck} found: whether its file can be used, the items that its constraints matched, and
 * the names that matched nothing, that were flagged, or that the file names.
 */
public class ScanResult {

    /** True where the file has a name column and at least one value column, and rows. */
    public final boolean ok;
    public final List<Element3> items = new ArrayList<>();
    public final List<String> missingNames = new ArrayList<>();
    public final List<String> flaggedNames = new ArrayList<>();
    /** The item names in the file's first column, in its order. */
    public final List<String> otherNames = new ArrayList<>();
    private final String title;

    public ScanResult(ConcordanceCheck check, RowSource row) {
        // Needs a name column, at least one value column and at least one row; a null source gives
        // false and empty lists.
        ok = row != null && row.getHeader().size() >= 2 && !row.getRows().isEmpty();
        if (ok) {
            for (String[] values : row.getRows()) {
                // Only the first value of each row is kept; split always returns at least one
                // element, so values[0] exists.
                otherNames.add(values[0]);
            }
        }
        // The check is read even when the file fails, so it must not be null.
        title = check.getTitle();
    }

    /** @return the first name of the file, or the check's title where it names none */
    public String getSummary() {
        return otherNames.isEmpty() ? title : otherNames.get(0);
    }
}
