package unnamed;

/**
 * A {@link PropertyBinding} that stands as one item of a list of controls.
 */
public class ComponentItem extends PropertyBinding {

	/**
	 * Adds nothing to PropertyBinding; both constructors pass their arguments straight on.
	 */
	public ComponentItem(Messages name, Column2 key, Object target, PanelBuilder attributes) {
		super(name, key, target, attributes);
	}

	public ComponentItem(Messages name, Column2 key, Object target) {
		super(name, key, target);
	}
}
