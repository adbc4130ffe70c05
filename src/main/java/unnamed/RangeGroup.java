package unnamed;

import java.util.List;

import model.ModifierMask;
import model.Shortcut;

/**
 * The range of the point correction (positive: on, negative: off, 0: the default range), and the shortcuts of its
 * commands.
 */
public final class RangeGroup {

	private static final List<Shortcut> SHORTCUTS = List.of(
			new Shortcut("range.widen", new Messages("Widen the range"), new ModifierMask()),
			new Shortcut("range.narrow", new Messages("Narrow the range"), new ModifierMask()));

	/** As the user last confirmed it (see {@link DisplayPreferences}). */
	private static int range = DisplayPreferences.getRange();

	private RangeGroup() {
	}

	public static List<Shortcut> getShortcuts() {
		return SHORTCUTS;
	}

	public static Messages getTitle() {
		return new Messages("Range");
	}

	/**
	 * Both accessors are synchronized, so a range set on one thread is seen by readers on others.
	 */
	public static synchronized int getRange() {
		return range;
	}

	public static synchronized void setRange(int newRange) {
		range = newRange;
	}
}
