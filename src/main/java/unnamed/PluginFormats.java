package unnamed;

/**
 * Format version numbers, as in {@code 1.4.2}: the first two are the lowest and the highest of a range.
 */
public class PluginFormats {
	public final int low;
	public final int high;

	public PluginFormats(int... numbers) {
		this.low = numbers.length > 0 ? numbers[0] : 0;
		// Missing numbers count as 0: "1" gives low 1 and high 0; numbers after the second are
		// ignored.
		this.high = numbers.length > 1 ? numbers[1] : 0;
	}

	/** Reads numbers separated by dots; a part that is no number counts as 0. */
	public static PluginFormats parse(String text) {
		// Null or blank text gives 0 and 0.
		if (text == null || text.isBlank()) return new PluginFormats();
		// Splits on literal dots; in "1..3" the empty middle part reads as 0, and trailing empty
		// parts are dropped by split.
		String[] parts = text.trim().split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				numbers[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				numbers[i] = 0;
			}
		}
		return new PluginFormats(numbers);
	}
}
