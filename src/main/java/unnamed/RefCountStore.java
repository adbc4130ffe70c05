/*
 * Holds a value and a count per key: a list keeps first-put order for index access, two maps hold
 * values and counts, and each method locks the instance so the three stay in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps values by key, with a count of the references held on each, in the order the keys were put.
 */
public class RefCountStore
{
	private final List<Object> keys = new ArrayList<Object>();
	private final Map<Object, Object> values = new HashMap<Object, Object>();
	private final Map<Object, Object> counts = new HashMap<Object, Object>();

	public synchronized boolean contains(Object key)
	{
		return values.containsKey(key);
	}

	public synchronized void put(Object key, Object value, Object count)
	{
		// Only new keys join the list, so putting a key again replaces its value and count but
		// keeps its place.
		if(!values.containsKey(key))
			keys.add(key);
		values.put(key, value);
		counts.put(key, count);
	}

	public synchronized Object getValue(Object key)
	{
		return values.get(key);
	}

	public synchronized Object getCount(Object key)
	{
		return counts.get(key);
	}

	public synchronized void setCount(Object key, Object count)
	{
		// Unknown keys are ignored, so no count exists without a value.
		if(values.containsKey(key))
			counts.put(key, count);
	}

	public synchronized void remove(Object key)
	{
		keys.remove(key);
		values.remove(key);
		counts.remove(key);
	}

	public synchronized int size()
	{
		return keys.size();
	}

	public synchronized Object keyAt(int index)
	{
		return keys.get(index);
	}
}
