/*
 * Static helpers that write amounts as text and create the fields that edit them; showValue puts
 * an AxisValue into an AxisField, and readValue later copies the edited field back into one.
 */
package unnamed;

import geometry.Matrix4;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/**
 * Writes amounts as text and builds the fields that edit them.
 */
public final class AmountFormatter {

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private AmountFormatter() {
	}

	/** {@code value} with at most three decimals. */
	public static String format(double value) {
		return CollectionUtil.toText(value);
	}

	public static String format(long value) {
		// Whole numbers print in full, with no grouping or decimals.
		return String.valueOf(value);
	}

	public static OffsetFields createOffsetFields(JPanel panel, String title, String tip, Matrix4 transform,
			AtomicInteger row, boolean labelled) {
		return new OffsetFields(panel, title, tip, transform, row, labelled);
	}

	public static AxisField createAxisField(JPanel panel, String label, int row, String minimumTip, String maximumTip,
			String tickTip, boolean readOnly, boolean enabled) {
		return new AxisField(panel, label, row, minimumTip, maximumTip, tickTip, readOnly, enabled);
	}

	public static void showValue(AxisValue value, AxisField field) {
		field.show(value);
	}

	public static void readValue(AxisField field, AxisValue value) {
		field.read(value);
	}
}
