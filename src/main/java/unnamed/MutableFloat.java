package unnamed;

public class MutableFloat {
    /**
     * Constructs a mutable float of value 0.0f.
     */
    public MutableFloat(
    ) {
        this(
            0.0f
        );
    }

    /**
     * Constructs a mutable float of value provided Number.
     */
    public MutableFloat(
      final Number Number
    ) {
        this(
            Number.floatValue ( )
        );
    }

    /**
     * Constructs a mutable float of value provided float.
    */
    public MutableFloat(
      final float v
    ) {
        setValue ( v );
    }
    private float value = 0.0f;

    public float getValue() {
		return value;
	}
	public void setValue(final float value) {
		this.value = value;
	}

	
}
