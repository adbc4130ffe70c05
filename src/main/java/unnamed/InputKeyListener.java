package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the input of a {@link SearchPanel} when Enter is typed in its field. */
public class InputKeyListener extends KeyAdapter {
	private final SearchPanel panel;

	public InputKeyListener(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Enter applies the input; other keys are left to the field.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applyInput();
		}
	}
}
