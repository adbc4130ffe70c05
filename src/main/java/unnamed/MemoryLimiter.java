package unnamed;

/**
 * Decides how fine the chunks of a point cloud may be made with the memory at hand.
 */
public interface MemoryLimiter {
	/** @return the finest resolution for a chunk of the given quality, or 0 or less where no limit is known */
	int maxResolution(Quality quality);
}
