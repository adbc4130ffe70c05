package unnamed;

/**
 * Holds one value for an editor that is bound to no other object.
 *
 * @param <T> the type of the value
 */
public class ValueHolder<T> implements ColumnFactory {

	private T value;

	public ValueHolder(T value) {
		this.value = value;
	}

	/** The value; a holder has one value for every scope. */
	public T getValue(Scope scope) {
		return value;
	}

	/** Sets the value; a holder has one value for every scope, and no listeners to tell. Always taken. */
	public boolean setValue(Scope scope, T newValue, boolean notify) {
		// A null value is stored like any other. Neither the scope nor notify is read.
		value = newValue;
		return true;
	}
}
