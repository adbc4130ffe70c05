/*
 * Flags a missing line state for a named line at a position, and is ignored once a non-blank extra
 * value is given. getKey and getCount return the name and position.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineStateMissingNotice implements Finding {
    private Category state;

    private String name;
    private int position;
    private int index;
    private String extra;

    public LineStateMissingNotice(String name, int position, String extra) {
        this.state = Category.LINECHECK_STATE_MISSING;
        this.index = -1;
        this.extra = "";

        this.name = name;
        this.position = position;

        // A whitespace-only value is stored here, yet isIgnored still returns false for it because
        // that test checks for blank, not empty.
        if (Strings.isNotEmpty(extra)) {
            this.extra = extra;
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isIgnored() {
        return Strings.isNotBlank(extra);
    }

    @Override
    public Map<String, EventListener> getProperties() {
        return new HashMap<>();
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public int getCount() {
        return position;
    }
}
