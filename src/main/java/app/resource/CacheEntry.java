package app.resource;

import java.io.IOException;

/**
 * A value of a cache that is read when first asked for ({@link #readValue()}) and kept until it expires or is
 * released. An entry is persistent while it is read-only; else it expires when it was not used for the expiry time.
 * Two entries are the same when {@link #isSameAs} says so, which by default is identity.
 *
 * @param <T> the type of the value
 */
public abstract class CacheEntry<T> {
	private final Class<T> type;
	private final Object environment;
	private AppConfig<? super T> listener;
	private T value;
	private boolean loaded;
	private boolean released;
	private boolean readOnly;
	private boolean expired;
	/**
	 * Counting starts when the entry is made, so an entry that is never read still expires once
	 * the expiry time has passed since its creation.
	 */
	private long lastUsed = System.currentTimeMillis();

	protected CacheEntry(Class<T> type, Object environment) {
		this.type = type;
		this.environment = environment;
	}

	/** Whether the entry holds its value: it is read and present. */
	public static boolean isReady(CacheEntry<?> entry) {
		// hasData comes first, so an unread entry answers false without isPresent reading it.
		return entry != null && entry.hasData() && entry.isPresent();
	}

	public boolean isReady() {
		return isReady(this);
	}

	/** Reads the value from its source. */
	protected abstract T readValue() throws IOException;

	public Class<T> getValueType() {
		return type;
	}

	public Object getEnvironment() {
		return environment;
	}

	/** Where the value is kept: in memory, unless a subclass reads it from a file or stream. */
	public StorageType getType() {
		return StorageType.RAM;
	}

	/** The value, read when first asked for; {@code null} where the source has none. */
	public synchronized T value() {
		// The use is recorded before the read, so a read that throws still counts as a use for
		// expiry.
		lastUsed = System.currentTimeMillis();
		// The loaded flag marks the read, not a non-null value. A source that yields null is not
		// read again until dispose.
		if (!loaded) {
			try {
				setValue(readValue());
			} catch (IOException | RuntimeException e) {
				// Both checked and unchecked failures skip setValue, so loaded stays false and the
				// next call reads again.
				throw ResultException.wrap(this, e, e);
			}
		}
		return value;
	}

	protected synchronized void setValue(T value) {
		this.value = value;
		loaded = true;
		released = false;
	}

	/** Whether there is a value that the filter of the entry, if any, lets through. */
	public boolean isPresent() {
		// Calls value(), so asking whether the entry is present reads it first.
		return value() != null && (listener == null || listener.matches(this));
	}

	public CacheEntry<T> setListener(AppConfig<? super T> listener) {
		this.listener = listener;
		return this;
	}

	public synchronized void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** Whether the entry stays in the cache however long it is not used. */
	public boolean isPersistent() {
		return readOnly;
	}

	/** Whether the value was read; with {@code readAll} the whole of it. */
	public boolean isLoaded(boolean readAll) {
		return loaded;
	}

	public boolean hasData() {
		return loaded && value != null;
	}

	public boolean isReleased() {
		return released;
	}

	/** The size of the value in bytes; 0 where it is not known. */
	public long sizeOf(boolean forceRead) {
		return 0;
	}

	public long byteSize(boolean forceRead) {
		return sizeOf(forceRead);
	}

	/** Marks the entry expired when it was not used for {@code expiryMillis} before {@code now}, and releases it. */
	public synchronized void update(long now, long expiryMillis) {
		// The test is strictly greater: an entry last used exactly expiryMillis ago stays.
		if (!isPersistent() && now - lastUsed > expiryMillis) {
			expired = true;
			dispose();
		}
	}

	public boolean isExpired() {
		return expired;
	}

	/** Drops the value; it is read again when next asked for. */
	public synchronized void dispose() {
		// Disposing an unread entry does nothing, and leaves released as it was.
		if (loaded) {
			release();
			value = null;
			loaded = false;
			released = true;
		}
	}

	/** Frees what the value holds beyond the entry; called when the value is dropped. */
	protected void release() {
		value = null;
	}

	protected <G> boolean sameAs(CacheEntry<G> other) {
		return this == other;
	}

	protected <G> boolean isSameAs(CacheEntry<G> other) {
		return sameAs(other);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CacheEntry && isSameAs((CacheEntry<?>) other);
	}

	@Override
	public int hashCode() {
		// Hashes by value type only, so entries that isSameAs finds equal must share a value type.
		return type.hashCode();
	}

	@Override
	public String toString() {
		return type.getSimpleName() + (loaded ? " (loaded)" : "");
	}
}
