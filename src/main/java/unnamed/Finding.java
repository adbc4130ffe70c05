/*
 * Read-only accessors for one finding's category, ignored flag, key, count and property map.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Finding
{
	Category getCategory();

	boolean isIgnored();

	String getKey();

	int getCount();

	Map<String, EventListener> getProperties();
}
