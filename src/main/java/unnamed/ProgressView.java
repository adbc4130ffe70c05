package unnamed;

/**
 * Shows the progress of the start of the application: a window, or the console.
 */
public interface ProgressView {

	/**
	 * Unlike ProgressListener3, progress here is a share from 0 to 1, not 0 to 100.
	 */
	void setStatus(String status);

	/** @param percentage the share done, from 0 to 1 */
	void setProgress(double percentage);

	void hideWindow();
}
