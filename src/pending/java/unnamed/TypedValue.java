package unnamed;

public class TypedValue {
	private Object value;
	private ValueKind type;
	
	public Object getValue() {
		return value;
	}

	public ValueKind getType() {
		return type;
	}


	public TypedValue(ValueKind type, Object value) {
		this.type = type;
		this.value = value;
	}

}
