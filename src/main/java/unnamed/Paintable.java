package unnamed;

import java.awt.Graphics2D;

/**
 * Something painted over a view, such as a fill or the overlay of an editor.
 */
public interface Paintable {

	/**
	 * Paints over the view {@code target}, drawn in the mode {@code mode}.
	 *
	 * @return whether the view must be painted again
	 */
	boolean paint(Graphics2D g, ViewMode mode, Defaults2 target);

	/** Whether the paintable only shows something and takes no edits: unless it says otherwise, it does. */
	default boolean isReadOnly() {
		// A paintable that takes edits must override this.
		return true;
	}

	/** Whether the paintable shows on {@code target}: unless it says otherwise, always. */
	default boolean isVisible(Defaults2 target) {
		// A paintable shown on only some views overrides this to choose them.
		return true;
	}
}
