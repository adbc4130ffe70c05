package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An event that carries named values, such as the session and the object that it tells of. */
public class AttributeHolderA {
	private final Map<String, Object> values = new HashMap<>();

	public Object put(String name, Object value) {
		// Answers the previous value, or null where the name had none or held null.
		return values.put(name, value);
	}

	/** @return the value of the given name, or {@code null} */
	public Object get(String name) {
		// Null both for a missing name and for a name that holds null.
		return values.get(name);
	}

	public Object getAttribute(String name) {
		return get(name);
	}
}
