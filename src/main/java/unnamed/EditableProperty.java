package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * A mutable property having a function for mapping from owner to value and
 * a predicate to indicate whether editing is allowed.
 *
 * @param <P> the object to which this property belongs
 * @param <V> the type of the property
 */
public class EditableProperty<P extends ColumnFactory, V> extends FunctionProperty<P, V> implements Validator<P, V> {
	private BiPredicate<P, V> validator;
	private final Function<P, AccessState> accessMode;
	
	protected EditableProperty(ControlType type, String key, Function<P, V> getter, BiPredicate<P, V> validator, Function<P, AccessState> accessMode) {
		super(type, key, getter);
		this.validator = validator;
		this.accessMode = accessMode;
	}
	
	@Override
	public boolean canWrite(P owner, V newValue, boolean programmatically) {
		return validator.test(owner, newValue);
	}
	
	@Override
	public AccessState getAccessMode(P owner) {
		return accessMode == null ? AccessState.READ_ONLY : accessMode.apply(owner);
	}
}
