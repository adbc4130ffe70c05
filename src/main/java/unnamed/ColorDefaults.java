package unnamed;

import java.awt.Color;

/**
 * The colours given where a model states none.
 */
final class ColorDefaults {
	/** The colour of a mesh element whose model states no colour. */
	static final Color defaultColor = Color.LIGHT_GRAY;

	/**
	 * Holds constants only and is never instantiated.
	 */
	private ColorDefaults() {
	}
}
