package unnamed;

import java.util.List;

/**
 * A {@link PropertyBinding} for list values, with the columns that the list editor shows.
 */
public class TypedContext extends PropertyBinding {

	/**
	 * The columns of the list editor, kept as the list given, not a copy.
	 */
	private final List<?> fields;

	public TypedContext(Messages name, Column2 key, Object target, List<?> fields, PanelBuilder attributes) {
		super(name, key, target, attributes);
		this.fields = fields;
	}

	public List<?> getFields() {
		return fields;
	}
}
