package app.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Log;

/**
 * A specialized cache entry class holding a String value.
 */
public abstract class TextSource extends CacheEntry<String> {
	protected TextSource(Context env) {
		super(String.class, env);
	}

	/**
	 * Return the length of the current instance content. Implementations return:
	 * <ul>
	 * <li>RamTextSources: the number of characters in <code>value()</code></li>
	 * <li>StreamTextSources: the number of characters in <code>value()</code>, or <code>0</code> if
	 * no value is set</li>
	 * </ul>
	 *
	 * @return the number of characters in <code>value()</code>.
	 */
	public abstract int textLength();

	/**
	 * Creates a text source for the given origin.
	 * @param origin the origin for the given source location
	 * @return an in-memory source for named origins, a stream-backed source otherwise.
	 */
	static TextSource create(Environment env, @NonNull ResourceRef origin) {
		Objects.requireNonNull(origin, nullMessage);

		if (origin.isNamed()) {
			var src = new RamTextSource(origin, env);
			src.setListener(AppConfig.of(origin));
			return src;
		}

		return new StreamTextSource(origin, env);
	}

	String readText(StreamHolder h) {
		try (var br = new BufferedReader(new InputStreamReader(h.open()))) {
			return br.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
	}

	/**
	 * Get the reference to the source containing the text encoded in this instance.
	 * @return the source reference.
	 */
	public abstract ResourceRef getSource();

	private static final String nullMessage;

	static {
		// Decodes the obfuscated message text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask = switch (index % 7) {
				case 0 -> 107;
				case 1 -> 89;
				case 2 -> 44;
				case 3 -> 24;
				case 4 -> 66;
				case 5 -> 57;
				default -> 45;
			};
			chars[index] = (char) (chars[index] ^ (29 ^ mask));
			index++;
		} while (index < chars.length);
		nullMessage = new String(chars).intern();
	}
}
