/*
 * A resource that holds no readable content: it never exists, reports zero size, hands out an
 * empty stream handle and shares one fixed locator across every instance. The static block fills
 * the string table and then builds the shared locator from it.
 */
package app.resource;

import annotations.NonNull;
import unnamed.ExtensionHelper;

/**
 * Represents the in-memory stored resource.<br>
 */
@Deprecated
public class MemoryResource extends Resource {
	private static final String[] arr = new String[2];

	static final byte EMPTY_DATA[];
	protected static final Locator<String> LOCATOR;

	static {
		// Decodes the string table: length-prefixed chunks whose chars are
		// XOR-ed with the key and a mask picked by the char position.
		int i = 0;
		final String str = "";
		final int n = str.length();
		final short sh = 42;
		for (int l = 39, k = -1; ; ) {
			final char[] c = str
					.substring(++k, k + l)
					.toCharArray();
			int ii = 0;
			do {
				final int mod;
				switch (ii % 7) {
					case 0:
						mod = 63;
						break;
					case 1:
						mod = 25;
						break;
					case 2:
						mod = 1;
						break;
					case 3:
						mod = 72;
						break;
					case 4:
						mod = 34;
						break;
					case 5:
						mod = 45;
						break;
					default:
						mod = 84;
						break;
				}
				c[ii] = (char) (c[ii] ^ (sh ^ mod));
				ii++;
			} while (ii < c.length);
			arr[i++] = new String(c)
					.intern();
			if ((k += l) >= n) {
				break;
			}
			l = str.charAt(k);
		}
		// Built after the loop because it reads arr[1], which is still null until the table is
		// decoded.
		LOCATOR = new Locator<>(Mediator.MEMORY, arr[1]);
		EMPTY_DATA = new byte[] {};
	}
	
	/**
	 * Data remembered by this resource.
	 */
	@NonNull
	private Object[] args;

	protected MemoryResource(final Context ctx, final Object... args) {
		super(ctx);
		// The array is kept as passed, without a copy.
		this.args = args;
	}

	@Override
	protected StreamHolder createHandle() {
		return createEmptyHandle();
	}
	/**
	 * Static so that FileResource can hand out the same empty handle when its file is not
	 * available.
	 */
	protected static StreamHolder createEmptyHandle() {
		return new EmptyStreamHolder();
	}

	@Override
	public boolean checkExists(final boolean invalidateCached) {
		// Always false, so the inherited isAvailable, which calls checkExists(false), is false for
		// every instance.
		return false;
	}
	
	@Override
	protected <G> boolean isSameAs(final CacheEntry<G> other) {
		// Only the very same instance matches, since every instance shares LOCATOR and locators
		// cannot tell them apart.
		if (other == this) {
			return true;
		}
		return false;
	}
	
	@Override
	public long getSizeHint(final boolean considerExists) {
		return 0L;
	}

	@Override
	public long getSize() {
		return 0L;
	}

	@Override
	public String toString() {
		final String s = new StringBuilder(arr[0])
				.append(this.args)
				.toString()
				;
		return s;
	}

	@Override
	public StorageType getType() {
		return StorageType.RAM;
	}
	
	@Override
	public ExtensionHelper getFileSet(){
		return ExtensionHelper.NONE;
	}

	@Override
	public String getLocation(){
		return "";
	}

	@Override
	public Locator getLocator() {
		return LOCATOR;
	}
	
}
