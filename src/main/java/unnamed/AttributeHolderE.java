package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of a tree of nodes that carries named values, such as the new position of an edited node.
 */
public class AttributeHolderE {
	private final Map<String, Object> values = new HashMap<>();

	public void put(String name, Object value) {
		// Unlike AttributeHolderA, the previous value is not answered; a repeated name replaces
		// it.
		values.put(name, value);
	}

	/** The value named {@code name}, or {@code null}. */
	public Object getValue(String name) {
		return values.get(name);
	}
}
