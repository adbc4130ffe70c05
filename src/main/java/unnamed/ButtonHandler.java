package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the {@link MessageFrame} whose button was pressed.
 */
class ButtonHandler implements ActionListener {

	private final MessageFrame frame;

	ButtonHandler(MessageFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the frame given to the constructor is disposed, whichever source fired.
		frame.dispose();
	}
}
