package unnamed;

/**
 * Shows the progress of a start in the console: each status on a line of its own, with the share done.
 */
class ConsoleProgressView implements ProgressView {

	private final ConsolePrompt prompt;
	private int percent;

	ConsoleProgressView(ConsolePrompt prompt) {
		this.prompt = prompt;
	}

	@Override
	public void setStatus(String status) {
		// Shows the share last set; before any setProgress it is 0%.
		System.out.println("[" + percent + "%] " + status);
	}

	@Override
	public void setProgress(double percentage) {
		// Takes a fraction: 0.456 is rounded to 46.
		percent = (int) Math.round(percentage * 100);
	}

	/** The console stays: there is no window to hide. */
	@Override
	public void hideWindow() {
		System.out.flush();
	}

	@Override
	public String toString() {
		return "progress of " + prompt;
	}
}
