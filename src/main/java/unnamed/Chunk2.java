package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A chunk of a camera job: the points that the pixels of a part of the camera's images give at a resolution. The
 * flags choose how the pixels are walked ({@link PixelIterator}).
 */
public class Chunk2 {

	/** Walks the pixels column by column, keeping the empty ones. */
	public static final int STANDARD = 0;
	/** Leaves out the pixels that the camera's stencil hides. */
	public static final int USE_STENCIL = 1;
	/** Walks the pixels row by row. */
	public static final int ROW_MAJOR = 2;
	/** Leaves out the pixels that give no point. */
	public static final int SKIP_EMPTY = 4;

	/** Bytes a point takes: its position, normal and colour. */
	private static final int BYTES_PER_POINT = 3 * 8 + 3 * 4 + 4;

	private final Camera job;
	private final Allocator palette;
	private final Rectangle bounds;
	private final Request range;
	private final int flags;
	private final List<Candidate> points = new ArrayList<>();

	/**
	 * @param resolution the finest resolution of the points kept
	 * @param target     the coarsest resolution of the points kept
	 */
	public Chunk2(Camera job, Allocator palette, Rectangle bounds, double resolution, double target, int flags) {
		this.job = job;
		this.palette = palette;
		this.bounds = bounds;
		this.range = new Request(resolution, target);
		this.flags = flags;
	}

	/** Reads the points of the chunk. */
	public void render() {
		// Long.MAX_VALUE sets no limit in practice.
		render(Long.MAX_VALUE);
	}

	/** Reads the points of the chunk, at most as many as the bytes given hold. */
	public void render(long maxBytes) {
		// Each render starts over and drops the points of an earlier call.
		points.clear();
		PixelIterator pixels = new PixelIterator(job, bounds, palette, 0, range, false, flags);
		// The room check runs before each pixel is read, so the chunk never goes over maxBytes. At
		// 3*8 + 3*4 + 4 = 40 bytes a point, maxBytes 100 keeps at most 2 points. Pixels that give
		// null cost nothing.
		while (pixels.hasNext() && getByteCount() + BYTES_PER_POINT <= maxBytes) {
			Candidate point = pixels.next();
			if (point != null) {
				points.add(point);
			}
		}
	}

	public List<Candidate> getPoints() {
		// This is the list itself, which the next render clears.
		return points;
	}

	/** @return the bytes that the points read take */
	public long getByteCount() {
		// The long cast keeps size * 40 from overflowing int.
		return (long) points.size() * BYTES_PER_POINT;
	}
}
