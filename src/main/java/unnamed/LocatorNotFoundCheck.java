/*
 * Flags a locator that could not be resolved. The constructor passes a non-empty locator and the
 * context to LocatorLookup.a, and the finding is ignored when that call returned non-null. The
 * five-argument constructor runs the four-argument one first, then overrides the enabled flag,
 * which otherwise defaults to true.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LocatorNotFoundCheck implements Finding {
    private Category state;

    private String name;
    private int position;
    private int index;
    private String locator;
    private boolean found;
    private boolean enabled;

    public LocatorNotFoundCheck(String name, int position, String locator, AppContext context, boolean enabled) {
        this(name, position, locator, context);
        this.enabled = enabled;
    }

    public LocatorNotFoundCheck(String name, int position, String locator, AppContext context) {
        this.state = Category.LOCATORCHECK_NOT_FOUND;
        this.index = -1;
        this.locator = "";
        this.enabled = true;

        this.name = name;
        this.position = position;

        Camera ptr = null;
        if (Strings.isNotEmpty(locator)) {
            this.locator = locator;
            ptr = LocatorLookup.a(locator, context);
        }

        // An empty or null locator skips the lookup, so ptr stays null and the finding is always
        // reported for it.
        found = ptr!=null;
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isIgnored() {
        return found;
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
