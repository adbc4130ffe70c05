package unnamed;

/**
 * Opens a {@link MessageFrame} on the event dispatch thread.
 */
class AboutLauncher implements Runnable {

	@Override
	public void run() {
		// A failure to open the frame is printed and not thrown on.
		try {
			MessageFrame frame = new MessageFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
