package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The rule tree where no rule script is loaded: it holds no rules.
 */
public class EmptyColumnListener implements ColumnListener {

    @Override
    public ColumnListener getParent() {
        // This tree is always the root.
        return null;
    }

    @Override
    public List<ColumnListener> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Added children are dropped, so getChildren stays empty.
     */
    @Override
    public void addChild(ColumnListener child) {
    }
}
