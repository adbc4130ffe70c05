package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Attributes keyed by a column index, each with the name of its column. */
public class AttributeMap extends Attributes2 {
	private final Map<Integer, String> names = new HashMap<>();

	/** Puts the value of the column of the given index, and the column's name. */
	public Object putNamed(int index, Object value, String name) {
		// Names are kept apart from the values, so removing a value leaves its name.
		names.put(index, name);
		// Keyed by the boxed index, so the text "1" does not find the value put under 1.
		return put(index, value);
	}

	/** @return the name of the column of the given index, or {@code null} */
	public String nameOf(int index) {
		return names.get(index);
	}
}
