package unnamed;

/**
 * Opens the {@link ExportFrame} on the event thread.
 */
class AppStarter implements Runnable {

	@Override
	public void run() {
		ExportFrame frame = new ExportFrame();
		// Filled before it is shown, so the frame opens with its table built.
		frame.rebuildTable();
		frame.setVisible(true);
	}
}
