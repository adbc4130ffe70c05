package unnamed;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * A text to show: a key of {@link Messages2} with the arguments that fill its pattern. It turns into the text of the
 * current language each time {@link #toString()} is called.
 */
public class Messages {

	/** The empty text. */
	public static final Messages EMPTY = new Messages("");
	/**
	 * Every alias below is the same object as EMPTY, so comparing any two with == holds.
	 */
	public static final Messages DEFAULT = EMPTY;
	public static final Messages DEFAULT_MESSAGE = EMPTY;
	public static final Messages NONE = EMPTY;
	public static final Messages BUNDLE = EMPTY;
	public static final Messages GROUP = EMPTY;
	public static final Messages COMMON = EMPTY;
	public static final Messages instance = EMPTY;
	public static final Messages defaultKey = EMPTY;
	public static final Messages label = EMPTY;
	public static final Messages STATUS_INFO = EMPTY;
	public static final Messages ERROR_TITLE = EMPTY;

	private final String key;
	private final Object[] args;

	public Messages(String key, Object... args) {
		// A null key becomes the empty string and null arguments an empty array, so equals,
		// hashCode and format never meet null.
		this.key = key == null ? "" : key;
		this.args = args == null ? new Object[0] : args;
	}

	public String getKey() {
		return this.key;
	}

	/** The same text without its arguments. */
	public Messages toBase() {
		// Same key, no arguments: the pattern is shown unfilled.
		return new Messages(this.key);
	}

	/** The longer text that goes with this one: the key with {@code .description}. */
	public Messages getDescription() {
		// Keeps the arguments so the longer text fills in the same values; key "save" gives
		// "save.description".
		return new Messages(this.key + ".description", this.args);
	}

	/** The tool tip that goes with this text: the key with {@code .tooltip}. */
	public Messages getToolTip() {
		return new Messages(this.key + ".tooltip", this.args);
	}

	@Override
	public String toString() {
		return format(this.key, this.args);
	}

	@Override
	public boolean equals(Object other) {
		// Equal only when the keys match and the arguments match element by element, which
		// hashCode follows.
		return other instanceof Messages && this.key.equals(((Messages) other).key)
				&& Arrays.equals(this.args, ((Messages) other).args);
	}

	@Override
	public int hashCode() {
		return 31 * this.key.hashCode() + Arrays.hashCode(this.args);
	}

	/** The text of {@code key} with {@code args} filled in; a Messages argument shows as its own text. */
	public static String format(String key, Object... args) {
		String pattern = Messages2.get(key);
		// Without arguments the pattern is returned as it stands, not run through MessageFormat,
		// so its quotes and braces stay literal.
		if (args == null || args.length == 0) {
			return pattern;
		}
		return new MessageFormat(pattern, Messages2.getLocale()).format(args);
	}

	public static String get(String key, Object... args) {
		return format(key, args);
	}

	public static String getString(String key, Object... args) {
		return format(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return format(key, args);
	}

	public static String a(String key, Object... args) {
		return format(key, args);
	}

	/** Whether the texts hold {@code key}. */
	public static boolean isValid(String key) {
		return Messages2.contains(key);
	}

	public static Locale getLocale() {
		return Messages2.getLocale();
	}
}
