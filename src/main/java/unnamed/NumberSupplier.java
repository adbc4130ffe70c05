package unnamed;

import java.util.function.Supplier;

/**
 * Reads the values of one field from a data packet, one at a time, up to the number of values that the packet holds.
 */
class NumberSupplier implements Supplier<Number> {
	private final Supplier<? extends Number> source;
	int remaining;

	/**
	 * @param source yields the next value of the packet
	 * @param count the number of values in the packet
	 */
	NumberSupplier(Supplier<? extends Number> source, int count) {
		this.source = source;
		this.remaining = count;
	}

	public boolean hasNext() {
		return remaining > 0;
	}

	public int remaining() {
		return remaining;
	}

	@Override
	public Number get() {
		// get does not stop at zero: callers check hasNext, else remaining goes negative and the
		// source is read past the packet.
		remaining--;
		return source.get();
	}
}
