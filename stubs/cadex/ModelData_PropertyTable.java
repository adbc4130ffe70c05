// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named property values of a scene graph element, in the order they were added. */
public class ModelData_PropertyTable {
	/** Visits the properties of a table. */
	public interface PropertyVisitor {
		void Apply(String name, Object value);
	}

	private final Map<String, Object> properties = new LinkedHashMap<>();

	public void Add(String name, Object value) {
		properties.put(name, value);
	}

	public void Accept(PropertyVisitor visitor) {
		properties.forEach(visitor::Apply);
	}
}
