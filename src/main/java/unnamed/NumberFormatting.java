package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Writes numbers for reports.
 */
public final class NumberFormatting {

	private NumberFormatting() {
	}

	/**
	 * {@code value} in {@code locale} with {@code decimals} decimals and at least {@code integerDigits} digits before
	 * the decimal mark, without grouping.
	 */
	public static String formatNumber(Number value, int decimals, int integerDigits, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMinimumIntegerDigits(integerDigits);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		// E.g. 3.14159 with 2 decimals and 3 integer digits gives "003.14" in Locale.US and
		// "003,14" in Locale.GERMANY.
		return format.format(value);
	}
}
