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
 * A text source whose value is read from a stream-backed resource.
 *
 * This source registers itself as a listener of the resource, and delegates
 * its storage type, size, timestamp and load state to it.
 */
public class StreamTextSource extends TextSource implements AppConfig<StreamHolder> {
	protected StreamTextSource(ResourceRef origin, Context env) {
		super(env);

		// A temporary listener stays attached until this source is registered
		var p = AppConfig.of(new Integer(1));
		delegate = env.handleFor(origin.key)
				.listen(p);
		Objects.requireNonNull(delegate, failedMessage + origin.toString());
		delegate.listen(this);
		delegate.removeListener(p);
	}

	@Override
	public StorageType getType() { return delegate.getType(); }

	@Override
	protected String readValue() throws IOException {
		return readText(delegate.stream());
	}

	@Override
	String readText(StreamHolder h) {
		try (var br = new BufferedReader(new InputStreamReader(h.open()))) {
			return br.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
	}

	@Override
	protected <R> boolean sameAs(CacheEntry<R> obj) {
		if (!(obj instanceof StreamTextSource other))
			return false;

        return delegate.sameAs(other.delegate);
	}

	@Override
	public long sizeOf(boolean forceRead) {
		return delegate.sizeOf(forceRead);
	}

	public long getTimestamp() { return delegate.getTimestamp(); }

	@Override
	public String toString() {
		return classMessage +
				super.toString() +
				streamMessage + (delegate == null ? nullDelegate : delegate.toString());
	}

	@Override
	public boolean isLoaded(boolean readAll) {
		return delegate.isLoaded(readAll);
	}

	@Override
	public boolean matches(CacheEntry<? extends StreamHolder> obj) {
		return !isExpired();
	}

	/**
	 * Returns the number of characters of the current value.
	 *
	 * @return the number of characters in <code>value()</code>, or <code>0</code> if no
	 * value is set.
	 */
	@Override
	public int textLength() {
		if (value() == null)
			return 0;

		return value().length();
	}

	@Override
	public ResourceRef getSource() {
		return ResourceRef.of(delegate.getLocator());
	}

	/**
	 * The stream-based resource backing this source.
	 */
	@NonNull
	private final Resource delegate;

	private static final String failedMessage;
	private static final String nullDelegate;
	private static final String classMessage;
	private static final String streamMessage;

	static {
		// Decodes the obfuscated message table; each entry is preceded by its length
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 37;
		int key = 86;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 51;
					case 1 -> 33;
					case 2 -> 16;
					case 3 -> 64;
					case 4 -> 40;
					case 5 -> 53;
					default -> 96;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += entryLength) < packedLength) {
				entryLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			entryLength = 7;
			key = 47;
			lastBlock = true;
			pos = -1;
		}
		failedMessage = decoded[0];
		nullDelegate = decoded[1];
		classMessage = decoded[2];
		streamMessage = decoded[3];
	}
}
