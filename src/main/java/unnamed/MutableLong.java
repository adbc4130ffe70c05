package unnamed;

public class MutableLong {
    /**
     * Constructs a mutable long of value 0l.
     */
    public MutableLong(
    ) {
        this(
            0l
        );
    }

    /**
     * Constructs a mutable long of value provided Number.
     */
    public MutableLong(
      final Number Number
    ) {
        this(
            Number.longValue ( )
        );
    }

    /**
     * Constructs a mutable long of value provided long.
    */
    public MutableLong(
      final long v
    ) {
        setValue ( v );
    }
    private long value = 0l;
	public long getValue() {
		return value;
	}
	public void setValue(final long value) {
		this.value = value;
	}
    public void increment() { value++; };

	
}
