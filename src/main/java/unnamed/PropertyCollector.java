package unnamed;

import cadex.ModelData_PropertyTable;

/**
 * Gathers the properties of a CAD scene graph element.
 */
public class PropertyCollector implements ModelData_PropertyTable.PropertyVisitor {
	private final int depth;
	private final AttributeSet attributes = new AttributeSet();

	/**
	 * @param depth the depth of the element in the model tree, for the log
	 */
	public PropertyCollector(int depth) {
		this.depth = depth;
	}

	@Override
	public void Apply(String name, Object value) {
		// The message is indented by two spaces per level. Math.max keeps a negative depth from
		// making repeat throw.
		Log.logger.debug("{}{} = {}", "  ".repeat(Math.max(depth, 0)), name, value);
		attributes.put(name, value);
	}

	public AttributeSet getAttributes() {
		return attributes;
	}
}
