package unnamed;

import java.util.function.Function;

/**
 * Simple property with value supplied by function
 *
 * @param <P> the object to which this property belongs
 * @param <V> the type of the property
 */
public class FunctionProperty<P extends PropertyOwner, V> implements ReadableProperty<P, V> {
	private final ControlType type;
	private final Function<P, V> getter;
	private final String key;
	
	protected FunctionProperty(ControlType type, String key, Function<P, V> getter) {
		this.type = type;
		this.key = key;
		this.getter = getter;
	}
	
	@Override
	public String name() {
		return key;
	}
	
	@Override
	public ControlType getValueType() {
		return type;
	}
	
	@Override
	public V read(P object) {
		return getter.apply(object);
	}
}
