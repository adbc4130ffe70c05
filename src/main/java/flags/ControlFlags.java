package flags;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A flag word shared by the whole program, that starts at 0.
 */
public final class ControlFlags {

	/**
	 * Atomic, so a value set on one thread is seen on all. set replaces the whole word rather than
	 * adding bits.
	 */
	private static final AtomicInteger value = new AtomicInteger();

	private ControlFlags() {
	}

	public static int get() {
		return value.get();
	}

	public static void set(int flags) {
		value.set(flags);
	}
}
