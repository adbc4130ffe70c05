package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Takes the path typed in a field of a {@link PathChooserPanel} or a {@link PathField} after each key.
 */
class PathKeyListener extends KeyAdapter {

	/**
	 * Either the panel's refresh or the field's update, fixed by the constructor that was used.
	 */
	private final Runnable update;

	PathKeyListener(PathChooserPanel panel) {
		this.update = panel::refresh;
	}

	PathKeyListener(PathField field) {
		this.update = field::updatePath;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		update.run();
	}
}
