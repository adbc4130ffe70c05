package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

/**
 * Reports the heap that the program uses and the time that long steps take.
 */
public final class MemoryGuard {

	private MemoryGuard() {
	}

	/** @return the bytes of the heap in use now */
	public static long getUsedHeap() {
		Runtime runtime = Runtime.getRuntime();
		// Counts garbage that has not yet been collected as well.
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/** @return the most bytes that the heap's pools have used since the start */
	public static long getPeakHeap() {
		long peak = 0;
		for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
			if (pool.getType() == MemoryType.HEAP && pool.getPeakUsage() != null) {
				// Each pool peaks at its own time, so the sum may exceed what was ever in use at
				// once.
				peak += pool.getPeakUsage().getUsed();
			}
		}
		// Never reports less than the heap in use now.
		return Math.max(peak, getUsedHeap());
	}

	/** @return the size in bytes as a text with a binary unit, such as "12.5 MB" */
	public static String formatSize(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = 0;
		// Divides until below 1024 or until TB is reached: 1536 gives "1.5 KB", 1023 gives "1023.0
		// B". The decimal sign follows the default locale.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format("%.1f %s", size, units[unit]);
	}

	/** Logs the time since {@code startMillis} after the given label, with the heap in use. */
	public static void logElapsed(String label, long startMillis) {
		// The label is joined to the duration directly, so it should end with its own separator.
		Log.logger.debug(label + Log.formatDuration(System.currentTimeMillis() - startMillis) + ", " + formatSize(getUsedHeap()));
	}
}
