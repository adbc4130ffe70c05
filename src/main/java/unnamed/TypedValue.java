/*
 * Pairs a value with its ValueType; both are set in the constructor and only read afterwards.
 */
package unnamed;

public class TypedValue {
	private Object value;
	private ValueType type;
	
	public Object getValue() {
		return value;
	}

	public ValueType getType() {
		return type;
	}


	public TypedValue(ValueType type, Object value) {
		this.type = type;
		this.value = value;
	}

}
