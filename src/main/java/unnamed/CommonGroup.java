package unnamed;

import java.util.List;

import model.ModifierMask;
import model.Shortcut;

/**
 * The shortcuts of the commands that the point correction shares with the rest of the application.
 */
public final class CommonGroup {

	/**
	 * Built once and immutable, so every caller of getShortcuts shares this list and none can
	 * change it.
	 */
	private static final List<Shortcut> SHORTCUTS = List.of(
			new Shortcut("correction.apply", new Messages("Apply the correction"), new ModifierMask()),
			new Shortcut("correction.reset", new Messages("Reset the correction"), new ModifierMask()));

	private CommonGroup() {
	}

	public static List<Shortcut> getShortcuts() {
		return SHORTCUTS;
	}

	public static Messages getTitle() {
		// A new Messages is made on each call.
		return new Messages("Common");
	}
}
