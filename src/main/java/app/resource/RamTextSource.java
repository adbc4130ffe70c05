package app.resource;

import java.io.IOException;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Log;

/**
 * Implements an immutable in-memory text source, loaded from a named source.
 */
class RamTextSource extends TextSource {
	public RamTextSource(ResourceRef src, Environment env) {
		super(env);
		source = Objects.requireNonNull(src, notImmutable);
		super.setValue((String) source.content);
	}

	@Override
	public synchronized void setReadOnly(boolean readOnly) {
		if (readOnly)
			Log.logger.warn(RamTextSource.readOnlyMessage);
	}

	@Override
	public StorageType getType() {
		return StorageType.RAM;
	}

	@Override
	protected <R> boolean sameAs(CacheEntry<R> obj) {
		if (!(obj instanceof RamTextSource other))
			return false;

        return value() == other.value();
	}

	@Override
	public long sizeOf(boolean forceRead) {
		if (value() == null)
			return 0;

		// Simple method, just the byte length of the value
		return value().getBytes().length;
	}

	@Override
	public String toString() {
		return RamTextSource.classMessage +
				super.toString()
				+ (value() == null ? RamTextSource.nullValueMessage : RamTextSource.valueMessage + value());
	}

	@Override
	public int textLength() {
		return value().length();
	}

	void reset() {
		// No-op
	}

	@Override
	public boolean isLoaded(boolean allValues) {
		return false;
	}

	@Override
	public ResourceRef getSource() {
		return source;
	}

	/**
	 * This method is not supported by this implementation as the value is set at
	 * construction time.
	 * @throws UnsupportedOperationException every time.
	 */
	@Override
	protected String readValue() throws IOException {
		throw new UnsupportedOperationException(loadMessage);
	}

	/** The immutable source for the value of this instance */
	@NonNull
	final ResourceRef source;

	private static final String loadMessage;
	private static final String readOnlyMessage;
	private static final String notImmutable;
	private static final String classMessage;
	private static final String valueMessage;
	private static final String nullValueMessage;

	static {
		// Decodes the obfuscated message table; each entry is preceded by its length
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 43;
		int key = 41;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 111;
					case 1 -> 105;
					case 2 -> 45;
					case 3 -> 111;
					case 4 -> 124;
					case 5 -> 105;
					default -> 9;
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
			entryLength = 12;
			key = 78;
			lastBlock = true;
			pos = -1;
		}
		loadMessage = decoded[0];
		readOnlyMessage = decoded[1];
		notImmutable = decoded[2];
		classMessage = decoded[3];
		valueMessage = decoded[4];
		nullValueMessage = decoded[5];
	}
}
