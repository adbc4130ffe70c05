package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of selected elements, split into the leaves and the containers among them.
 */
abstract class FeatureLayer {
    protected final List<Element2> items;
    protected final List<Context5> leaves = new ArrayList<>();
    protected final List<BinaryContent> containers = new ArrayList<>();

    protected FeatureLayer(List<Element2> items) {
        // The list is kept, not copied, so later changes show in items but not in leaves or
        // containers.
        this.items = items;
        // An item that is both kinds goes only to the leaves, and one that is neither stays only
        // in items.
        for (final Element2 item : items) {
            if (item instanceof Context5 leaf) {
                leaves.add(leaf);
            } else if (item instanceof BinaryContent container) {
                containers.add(container);
            }
        }
    }
}
