package unnamed;

/**
 * The shared runtime flag state that some classes test before they take their usual path: it stays unset (null, 0) in
 * a normal run, and a class that sets it makes the others take their flagged path from then on.
 */
public final class Flags {

	/** The shared toggle read and flipped while catalog entries are written. */
	public static final Flags INSTANCE = new Flags();

	/**
	 * This is static and shared by all instances, guarded by the class lock.
	 */
	private static int[] flags;

	/**
	 * This is per instance and guarded by the instance's own lock, unlike flags.
	 */
	private boolean set;

	private Flags() {
	}

	/**
	 * This returns the array itself, so callers share it.
	 */
	public static synchronized int[] current() {
		return flags;
	}

	public static synchronized int[] get() {
		return flags;
	}

	public static synchronized int[] getFlags() {
		return flags;
	}

	/** Sets the state: one flag for each given slot. */
	public static synchronized void setFlags(Flags[] slots) {
		// Only the number of slots is used, and every flag starts at 0. A null argument resets the
		// state to unset.
		flags = slots == null ? null : new int[slots.length];
	}

	/** The state as one number: 0 while unset, else the count of flags. */
	public static synchronized int getInitState() {
		// Example: three slots give 3. An empty array also gives 0, the same as unset.
		return flags == null ? 0 : flags.length;
	}

	public static int probe() {
		return getInitState();
	}

	public synchronized boolean isSet() {
		return set;
	}

	public synchronized void set(boolean value) {
		set = value;
	}
}
