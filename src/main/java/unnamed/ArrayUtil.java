package unnamed;

/**
 * The shared guard state that some classes test before they take their usual path: it stays null in a normal run,
 * and a class that sets it makes the others take their guarded path from then on.
 */
public class ArrayUtil {
	/**
	 * Every reader below returns this one field, and push, mark and clear all overwrite it with
	 * their argument; clear sets null only when passed null.
	 */
	private static ArrayUtil[] state;

	public static ArrayUtil[] peek() {
		return state;
	}

	public static ArrayUtil[] current() {
		return state;
	}

	public static ArrayUtil[] find() {
		return state;
	}

	public static ArrayUtil[] findDefault() {
		return state;
	}

	public static ArrayUtil[] getActive() {
		return state;
	}

	public static void push(ArrayUtil[] table) {
		state = table;
	}

	public static void mark(ArrayUtil[] table) {
		state = table;
	}

	public static void clear(ArrayUtil[] table) {
		state = table;
	}
}
