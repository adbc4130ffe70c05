package unnamed;

import java.awt.Color;

/**
 * The drawing settings of the {@link AnnotateDialog}, kept while the application runs.
 */
class Preferences3 {
	int strokeWidth = 3;
	int fontSize = 16;
	Color strokeColor = Color.RED;
	/**
	 * Alpha 0 makes the fill fully transparent, so shapes start unfilled.
	 */
	Color fillColor = new Color(255, 255, 255, 0);
}
