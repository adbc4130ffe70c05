package unnamed;

/**
 * Opens the {@link ExportFrame} on the event thread.
 */
class AppStarter implements Runnable {

	@Override
	public void run() {
		new ExportFrame().setVisible(true);
	}
}
