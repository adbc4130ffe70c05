package unnamed;

/**
 * A named property whose value can be read from its owner.
 *
 * @param <P> the object to which this property belongs
 * @param <V> the type of the property
 */
public interface ReadableProperty<P extends PropertyOwner, V> extends Column2 {

	@Override
	String name();

	ControlType getValueType();

	V read(P object);

	/**
	 * Names match without regard to case, so "Width" and "width" find the same property.
	 */
	@Override
	default boolean hasName(String name) {
		return name().equalsIgnoreCase(name);
	}

	@Override
	default ControlType getControlType() {
		return getValueType();
	}
}
