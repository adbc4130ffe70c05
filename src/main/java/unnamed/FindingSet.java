package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The findings of one import, looked up by {@link Category}.
 */
public class FindingSet {
    private final List<Finding> findings = new ArrayList<>();

    public FindingSet(Collection<? extends Finding> findings) {
        // The findings are copied, so later changes to the given collection are not seen.
        this.findings.addAll(findings);
    }

    /** Returns the findings of the category, in the order they were made. */
    public List<Finding> getFindings(Category category) {
        // Each call builds a new list, which is empty when nothing matches.
        final List<Finding> result = new ArrayList<>();
        for (Finding finding : findings) {
            // Categories are compared by identity, so a null category selects findings that have
            // none.
            if (finding.getCategory() == category) {
                result.add(finding);
            }
        }
        return result;
    }
}
