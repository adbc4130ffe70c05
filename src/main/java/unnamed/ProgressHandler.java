/*
 * Forwards task progress to the panel as a bar value, and each non-null message to the source
 * location's output log, after the base handling.
 */
package unnamed;

import annotations.Nullable2;

class ProgressHandler extends BackgroundTask {
	
	final Location source;

	ProgressHandler(Location source, ProgressPanel progress) {
		super(progress);
		this.source = source;
	}

	@Override
	public void accept(@Nullable2 Float f, @Nullable2 String message) {
		super.accept(f, message);
		if (f != null && progress != null)
			progress.setProgress(f);
		if (message != null)
			source.getOutput().info(message);
	}
}
