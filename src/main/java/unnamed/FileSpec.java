package unnamed;

/**
 * A range of bytes in a file: its offset and its size.
 */
public final class FileSpec {
	private final long offset;
	private final long size;

	public FileSpec(long offset, long size) {
		this.offset = offset;
		this.size = size;
	}

	public long getOffset() {
		return offset;
	}

	public long getSize() {
		return size;
	}

	/** @return the first byte of the range */
	public long start() {
		return offset;
	}

	/** @return the byte after the range */
	public long end() {
		// Example: offset 100 and size 20 give an end of 120, the first byte past the range.
		return offset + size;
	}

	/** @return the size of the range */
	public long length() {
		return size;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FileSpec)) {
			return false;
		}
		FileSpec spec = (FileSpec) other;
		// Ranges are equal only when both offset and size match. Overlapping ranges are not equal.
		return offset == spec.offset && size == spec.size;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(offset) * 31 + Long.hashCode(size);
	}
}
