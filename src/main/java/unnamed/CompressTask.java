/*
 * Runs a compression pass over elements as a background task. doInBackground shows the progress
 * panel with a label, hooks a listener back to this task, and passes the options, quality and
 * minimum size to ElementOps.applyToElements on a 100-point progress scale. It then reports
 * completion and hides the panel content; an exception from the pass is printed and the task still
 * finishes at 100.
 */
package unnamed;

class CompressTask extends BackgroundTask {

	private final Action2 options;
	private final float quality;
	private final double minWidth;
	private final double minHeight;

	CompressTask(ProgressPanel progress, Action2 options, float quality, double minWidth, double minHeight) {
		super(progress);
		this.options = options;
		this.quality = quality;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		publish(new Integer[]{0});
		// The panel is only touched when one was supplied to the constructor; without one the pass
		// still runs and publish alone reports progress.
		if (progress != null) {
			progress.update(true, true, true, Messages.get(label), 0);
			CompressProgressListener handler = new CompressProgressListener(this, "");
			progress.setListener(handler);
		}
		try {
			ElementOps.applyToElements(options, quality, minWidth, minHeight, this, 100.0F, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reportProgress(Math.min(100, 100));
		publish(new Integer[]{Math.min(100, 100)});
		if (progress != null) {
			progress.setContentVisible(false);
		}
		return null;
	}

	private static final String label;

	static {
		// Each char is stored XORed with a fixed key and a value chosen by its position.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 99;
				break;
			case 3:
				mask = 110;
				break;
			case 4:
				mask = 16;
				break;
			case 5:
				mask = 88;
				break;
			default:
				mask = 101;
				break;
			}
			chars[index] ^= 121 ^ mask;
			index++;
		} while (index < chars.length);
		label = new String(chars).intern();
	}
}
