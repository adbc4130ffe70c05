package unnamed;

import java.util.List;

import model.ModifierMask;
import model.Shortcut;

/**
 * The smoothing of the point correction: its mode and shift (0: the default shift), and the shortcuts of its commands.
 */
public final class SmoothGroup {

	/**
	 * Both shortcuts start with an empty modifier mask.
	 */
	private static final List<Shortcut> SHORTCUTS = List.of(
			new Shortcut("smooth.more", new Messages("Smooth more"), new ModifierMask()),
			new Shortcut("smooth.less", new Messages("Smooth less"), new ModifierMask()));

	/** As the user last confirmed them (see {@link DisplayPreferences}). */
	private static SmoothMode mode = SmoothMode.values()[DisplayPreferences.getSmoothingLevel()];
	/**
	 * Mode and shift are read once, when the class loads. A saved level beyond the SmoothMode
	 * constants makes that load throw.
	 */
	private static double shift = DisplayPreferences.getShift();

	private SmoothGroup() {
	}

	public static List<Shortcut> getShortcuts() {
		return SHORTCUTS;
	}

	public static Messages getTitle() {
		return new Messages("Smoothing");
	}

	/**
	 * Synchronized on the class, so a value set on one thread is seen on the others.
	 */
	public static synchronized SmoothMode getMode() {
		return mode;
	}

	public static synchronized void setMode(SmoothMode newMode) {
		mode = newMode;
	}

	public static synchronized double getShift() {
		return shift;
	}

	public static synchronized void setShift(double newShift) {
		shift = newShift;
	}
}
