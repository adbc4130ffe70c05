/*
 * Holds one CacheValue root, null until setRoot is called, and hands filtering to it; applyFilter
 * calls the root directly, so setRoot must come first.
 */
package unnamed;

import java.util.List;
import java.util.TreeMap;

public class RootHolder
{
	private CacheValue root = null;
	
	public void setRoot(CacheValue root)
		{
			this.root = root;
		}
	
	public CacheValue getRoot()
		{
			return root;
		}
	
	public void applyFilter(List<TimelineItemNode> filterFrom, TreeMap<String, CacheValue> hierarchy,
			boolean notCategoryFiltering)
		{
			root.filter(filterFrom, hierarchy, notCategoryFiltering);
		}
}
