package unnamed;

/**
 * The key of a value that a {@link Command2} holds: a property, an option or a table column, known by its name.
 */
public interface Column2 {

	/** The key that stands for every key. */
	Column2 ALL = new Key("all") {
		// Matches any name, so a lookup over keys that list it first always returns it.
		@Override
		public boolean hasName(String name) {
			return true;
		}
	};

	/** The key that stands for none. */
	Column2 EMPTY = new Key("") {
		// Never matches, so a lookup never returns it.
		@Override
		public boolean hasName(String name) {
			return false;
		}
	};

	boolean hasName(String name);

	default String getName() {
		return toString();
	}

	default String name() {
		return getName();
	}

	/** The name of the key, in the current language. */
	default Messages getLabel() {
		return new Messages(getName());
	}

	/** The kind of the values, which chooses the control that edits them. */
	default ControlType getControlType() {
		return ControlType.STRING;
	}

	/** This key as a {@code type}, or null where it is none. */
	default <T> T adapt(Class<T> type) {
		// Null when this key is not of that type; it never throws a cast error.
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/**
	 * Other names for adapt; each one gives the same answer.
	 */
	default <T> T castTo(Class<T> type) {
		return adapt(type);
	}

	default <T> T unwrap(Class<T> type) {
		return adapt(type);
	}

	default <T> T as(Class<T> type) {
		return adapt(type);
	}

	default <T> T a(Class<T> type) {
		return adapt(type);
	}

	default <T> T getProperty(Class<T> type) {
		return adapt(type);
	}

	/** The key of {@code command} named {@code name}, or null where it has none. */
	static Column2 lookup(String name, Command2 command) {
		if (name == null) {
			return null;
		}
		// The first matching key wins when several match; command must not be null.
		return command.getProperties().filter(key -> key.hasName(name)).findFirst().orElse(null);
	}

	/** Sets the value of the key of {@code command} named {@code name}; false where it has no such key. */
	static boolean assign(Command2 command, String name, Object value) {
		Column2 key = lookup(name, command);
		// setValue is called only when the key exists, and the value is committed at once.
		return key != null && command.setValue(key, value, true);
	}

	/** The column of {@code camera} named {@code name}, or null where it has none. */
	static Column2 lookup(String name, Camera camera) {
		return name == null ? null : camera.columnStream().filter(key -> key.hasName(name)).findFirst().orElse(null);
	}

	/** Sets the value of the column of {@code camera} named {@code name}; false where it has no such column. */
	static boolean assign(Camera camera, String name, Object value) {
		Column2 key = lookup(name, camera);
		if (key != null) {
			// Whatever setValue does, true means only that the column was found, unlike the
			// Command2 form.
			camera.setValue(key, value, true);
		}
		return key != null;
	}

	/** A key known by its name alone. */
	class Key implements Column2 {

		private final String name;

		public Key(String name) {
			this.name = name;
		}

		@Override
		public boolean hasName(String name) {
			// Case-sensitive; a key built with a null name throws on every call.
			return this.name.equals(name);
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
