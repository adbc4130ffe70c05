package unnamed;

/**
 * A {@link PropertyBinding} for the numeric values edited by a {@link BoundEditor}.
 */
public class BoundContext extends PropertyBinding {

	public BoundContext(Messages name, Column2 key, Object target, PanelBuilder attributes) {
		// Adds nothing to PropertyBinding. The type is what BoundEditor's constructor asks for.
		super(name, key, target, attributes);
	}
}
