package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads the values of one column of a {@link Sequence}: the values of each data packet come in as a
 * {@link NumberSupplier}, and are read in order, packet after packet.
 */
public class ColumnFilter {
	private final String name;
	private final Deque<NumberSupplier> views = new ArrayDeque<>();

	public ColumnFilter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Adds the values of the next packet. */
	void add(NumberSupplier view) {
		views.addLast(view);
	}

	/** The reader of the last packet, which a packed column continues from. */
	NumberSupplier last() {
		// Null when no packet has been added.
		return views.peekLast();
	}

	/** The number of values that can be read before another packet is needed. */
	long available() {
		long count = 0;
		for (NumberSupplier view : views) {
			// Negative remaining counts are taken as zero.
			count += Math.max(0, view.remaining());
		}
		return count;
	}

	public boolean isValid() {
		return available() > 0;
	}

	/** Reads the next value. */
	public Number value() {
		// Drops spent packets first; getFirst throws NoSuchElementException when none is left.
		while (!views.isEmpty() && !views.peekFirst().hasNext()) {
			views.removeFirst();
		}
		return views.getFirst().get();
	}

	/**
	 * Reads up to {@code length} values into {@code target} from {@code offset} on.
	 *
	 * @return the number of values read
	 */
	public int apply(double[] target, int offset, int length) {
		int count = 0;
		// Stops early when the packets run out; target must hold offset plus length values.
		while (count < length && isValid()) {
			target[offset + count++] = value().doubleValue();
		}
		return count;
	}
}
