package app.resource;

import annotations.NonNull;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import unnamed.ExtensionHelper;
import unnamed.FileExtension;

/**
 * This flavor of cached objects is linked to a resource
 * which exists as a file in the file system.
 */
public class FileResource extends Resource {
	private static final String[] arr = new String[6];

	static {
		// Decodes the string table: two encoded sources, each made of
		// length-prefixed chunks whose chars are XOR-ed with the source key
		// and a mask picked by the char position.
		int i = 0;
		String str = "";
		int n = str.length();
		short sh = 39;
		boolean last = false;
		for (int l = 25, k = -1; ; ) {
			final char[] c = str
					.substring(++k, k + l)
					.toCharArray();
			int ii = 0;
			do {
				final int mod;
				switch (ii % 7) {
					case 0:
						mod = 92;
						break;
					case 1:
						mod = 72;
						break;
					case 2:
						mod = 109;
						break;
					case 3:
						mod = 70;
						break;
					case 4:
						mod = 18;
						break;
					case 5:
						mod = 22;
						break;
					default:
						mod = 70;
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
				l = 13;
				sh = 49;
				k = -1;
			}
		}
	}

	private final Locator<Path> locator;

	@NonNull
	protected final Path path;

	private Boolean cachedExists;
	
	/**
	 * Constructs a proxy representation of a resource stored in file system.
	 * @param path
	 * 		Path to the file 
	 * @param locator
	 * 		Resource locator: resource mediator and unique id within it.
	 * @param ctx
	 * 		Context
	 */
	FileResource(@NonNull final Path path,
			@NonNull final Locator<Path> locator,
			final Context ctx)
	{
		super(ctx);
		this.locator = Objects
				.requireNonNull(locator, arr[1]);
		this.path = Objects
				.requireNonNull(path, arr[0]);
	}

	/**
	 * Used by data source creator methods, to instantiate successors.
	 * @param path
	 * 		Resource handle.
	 * @param locMediator
	 * 		Resource locator: resource mediator (like an FS directory).
	 * @param locId
	 * 		Resource locator: unique within the {@code locMediator}.
	 * @param ctx
	 * 		Context
	 */
	protected FileResource(
			@NonNull final Path path,
			@NonNull final
							 Mediator<Path> locMediator,
			@NonNull final Path locId,
			Context ctx
			)
	{
		this(
				path, 
				new Locator<>(
						locMediator, 
						locId
						),
				ctx
		);
	}

	@Override
	public StorageType getType() {
		return StorageType.FILE;
	}

	@Override
    boolean isFileBacked(){
		return true;
	}

	@Override
	public FileResource withFilter(final AppConfig<? super StreamHolder> filter) {
		return (FileResource) 
				super.withFilter(filter)
				;
	}

	/**
	 * Gets file system path to the file.
	 * @return
	 * 		Path to the file.
	 */
	public Path getPath() {
		return this.path;
	}

	/**
	 * Got an uncertain hint on what the file size may appear to be.
	 * @return
	 * 		-1
	 */
	@Override
	public long getSizeHint(final boolean considerExists) {
		return -1L;
	}

	/**
	 * Determines the actual file size.
	 * @return
	 * 		File size in bytes.
	 */
	@Override
	public long getSize() {
		return this.path
				.toFile()
				.length();
	}
	
	@Override
	public ExtensionHelper getFileSet(){
		return FileExtension
				.helperFor(this.path);
	}

	/**
	 * Gets locator.
	 */
	@Override
	public Locator<Path> getLocator() {
		return this.locator;
	}

	@Override
	public synchronized void invalidate(final boolean clearHandle) {
		this.cachedExists = null;
		super.invalidate(clearHandle);
	}
	
	@Override
	public boolean checkExists(final boolean invalidateCached) {
		if (invalidateCached 
				|| null
				== this.cachedExists
		) {
			this.cachedExists =
					this
							.path
							.toFile()
							.exists();
		}
		return this.cachedExists;
	};

	@Override
	protected synchronized StreamHolder createHandle()
			throws IOException 
	{
		if(isAvailable()){
			return new FileStreamHolder(this);
		}
		return MemoryResource.createEmptyHandle();
	}
	
	@Override
	protected <R> boolean isSameAs(final CacheEntry<R> other) {
		if (other instanceof FileResource) {
			final FileResource col = 
					(FileResource) other;
			return this.locator
					.equals(col.locator)
					;
		}
		return false;
	}

	@Override
	public String getLocation(){
		return this.path.toString();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(arr[4])
				.append(super.toString())
				.append(arr[5])
				.append(this.locator.toString())
				;
		String str = sb.toString();
		if (null
				== this
						.cachedExists
		) {
			str = new StringBuilder(arr[2])
					.append(str)
					.toString()
					;
		}
		else if (!this
				.cachedExists)
		{
			str = new StringBuilder(arr[3])
					.append(str)
					.toString()
					;
		}
		return str;
	}
	
}
