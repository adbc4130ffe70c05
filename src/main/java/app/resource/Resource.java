package app.resource;

import annotations.NonNull;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ExtensionHelper;
import unnamed.Log;

/**
 * Base representation of a resource abstract object.
 * There are three flavors of what resource can represent:
 * <ul>
 *     <li>file resource in file system, see {@link FileResource};</li>
 *     <li>the resource located in JAR, see {@link JarResource};</li>
 *     <li>the resources stored in RAM, see {@link MemoryResource};</li>
 * </ul>
 *
 */
public abstract class Resource extends CacheEntry<StreamHolder> {
	private static final String[] arr = new String[12];

	private final Set<AppConfig<? super StreamHolder>> listeners = ConcurrentHashMap.newKeySet();

	private long timestamp;

	static {
		// Decodes the string table: two encoded sources, each made of
		// length-prefixed chunks whose chars are XOR-ed with the source key
		// and a mask picked by the char position.
		int i = 0;
		String str = "";
		int n = str.length();
		short sh = 21;
		boolean last = false;
		for (int l = 19, k = -1; ; ) {
			final char[] c = str
					.substring(++k, k + l)
					.toCharArray();
			int ii = 0;
			do {
				final int mod;
				switch (ii % 7) {
					case 0:
						mod = 105;
						break;
					case 1:
						mod = 55;
						break;
					case 2:
						mod = 31;
						break;
					case 3:
						mod = 21;
						break;
					case 4:
						mod = 70;
						break;
					case 5:
						mod = 69;
						break;
					default:
						mod = 18;
						break;
				}
				c[ii] = (char) (c[ii] ^ (sh ^ mod));
				ii++;
			} while (ii < c.length);
			arr[i++] = new String(c)
					.intern();
			if ((k += l) < n) {
				l = str.charAt(k);
			} else if (last) {
				break;
			} else {
				// Switches to the second encoded source.
				last = true;
				str = "";
				n = str.length();
				l = 3;
				sh = 3;
				k = -1;
			}
		}
	}

	/**
	 * Tells whether the name of the current working directory equals
	 * a fixed name.
	 * @return
	 * 		{@code true} if current directory name equals (case sensitive) the fixed name
	 */
	public static boolean isWorkingDirNamed() {
		final StringBuilder sb = new StringBuilder(arr[2]);
		boolean completed = false;
		try {
			final Optional<Path> op = Optional
					.ofNullable(
							Paths.get(
									""
							)
					)
					.map(x -> x.toAbsolutePath())
					.map(x -> x.normalize())
					;

			final String dir = op
					.map(x -> x.toString())
					.orElse(
							arr[9]
					);
			sb.append(
					new StringBuilder(arr[1])
							.append(dir)
							.toString()
			);

			final Optional<String> os = op
					.map(x -> x.getFileName())
					.map(x -> x.toString());
			sb.append(
					new StringBuilder(arr[11])
							.append(
									os.orElse(
											arr[3]
									)
							)
							.toString()
			);

			final boolean b = os
					.map(arr[10]::equals)
					.orElse(false)
					;
			sb.append(
					new StringBuilder(arr[8])
							.append(b ? arr[0] : arr[5])
							.toString()
			);
			completed = true;
			return b;
		} catch (final Exception ex) {
			Log
					.logger
					.error(arr[7], ex.getMessage());
		} finally {
			Log
					.logger
					.debug(completed ? arr[6] : arr[4]);
			Log
					.logger
					.debug(sb.toString());
		}
		return false;
	}

	/**
	 * Creates a resource bound to the given context.
	 * @param ctx
	 * 		Context
	 */
	protected Resource(final @NonNull Context ctx) {
		super(StreamHolder.class,
				ctx
		);
	}

	/**
	 * Gets the helper object of this resource type.
	 * @return
	 * 		Extension helper instance.
	 */
	public abstract ExtensionHelper getFileSet();

	/**
	 * Gets human-readable location, to identify resource.
	 * @return
	 * 		Location identifying this resource (file system URI,
	 * 		package identifier, name, etc.).
	 */
	public abstract String getLocation();

	/** Makes the means to read the content. */
	protected abstract StreamHolder createHandle() throws IOException;

	/** Tells whether the content exists; checks it again if asked to, else may answer from the last check. */
	public abstract boolean checkExists(boolean invalidateCached);

	/** A size of the content known without reading it; -1 where none is. */
	public abstract long getSizeHint(boolean considerExists);

	/** The size of the content in bytes. */
	public long getSize() {
		return getSizeHint(true);
	}

	public boolean isAvailable() {
		return checkExists(false);
	}

	boolean isFileBacked() {
		return false;
	}

	/** Drops the cached state; with {@code clearHandle} also the handle, which is made again when next asked for. */
	public synchronized void invalidate(final boolean clearHandle) {
		if (clearHandle) {
			dispose();
		}
	}

	@Override
	protected StreamHolder readValue() throws IOException {
		final StreamHolder handle = createHandle();
		this.timestamp = System.currentTimeMillis();
		return handle;
	}

	/** When the handle was last made. */
	public long getTimestamp() {
		return this.timestamp;
	}

	@Override
	public long sizeOf(final boolean forceRead) {
		return forceRead ? getSize() : getSizeHint(false);
	}

	/** The means to read the content. */
	public StreamHolder stream() {
		return value();
	}

	/** Adds an entry made from this resource; the resource stays in the cache while one of them is served. */
	public Resource listen(final AppConfig<? super StreamHolder> listener) {
		this.listeners.add(listener);
		return this;
	}

	public void removeListener(final AppConfig<? super StreamHolder> listener) {
		this.listeners.remove(listener);
	}

	@Override
	public boolean isPersistent() {
		return super.isPersistent() || this.listeners.stream().anyMatch(l -> l.matches(this));
	}

	public abstract Locator<? extends Object> getLocator();

	public Resource withFilter(final AppConfig<? super StreamHolder> filter) {
		return (Resource)
				super
						.setListener(filter)
				;
	}

	/** Makes, in the default context, the resource that the path locates in the given place. */
	public static Resource of(final LocationType type, final Path path) throws IOException {
		return type.resolve(Context.DEFAULT, path);
	}

	/**
	 * Opens the input stream of the data located by the given mediator and id.
	 * @param mediator
	 * 		Data source holder.
	 * @param locator
	 * 		Identification of the data within the mediator.
	 * @return
	 * 		Created input stream.
	 * @throws IOException
	 * 		If failed to create the stream.
	 */
	public static <K> InputStream openStream(final Mediator<K> mediator, final K locator)
			throws IOException
	{
		final Locator<K> src =
				new Locator<>(mediator, locator);
		return mediator
				.resolve(
						Context.DEFAULT, src.getId()
				)
				.stream()
				.open()
				;
	}

}
