package unnamed;

import java.io.File;

/**
 * An image or scan in processing: its source file, kind, and the progress or state that the tables show for it.
 * Also holds the switches that the renderers and the options dialog read.
 */
public class Platform2 {

	/** The states that a progress of 0 or below stands for: progress -n is {@code statuses[n]}. */
	public static final ProgressStatus[] statuses = ProgressStatus.values();

	/**
	 * volatile so a value set on one thread is seen by readers on others.
	 */
	private static volatile boolean enabled = true;
	private static volatile boolean updateSkipped;
	private static volatile boolean guardActive;

	private final int index;
	private final String name;
	private final IconInfo project;
	private final File sourceFile;
	private int progress;
	/**
	 * Starts empty, not null.
	 */
	private String status = "";
	private ProgressPanel progressPanel;

	public Platform2(int index, String name, IconInfo project, File sourceFile) {
		this.index = index;
		this.name = name;
		this.project = project;
		this.sourceFile = sourceFile;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isUpdateSkipped() {
		return updateSkipped;
	}

	public static boolean isGuardActive() {
		return guardActive;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public IconInfo getProject() {
		return project;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	/** The format of the source file, which the images made from it keep. */
	public ImageFormat getFormat() {
		// Worked out again on every call; nothing is kept.
		return ImageFormat.fromFile(sourceFile);
	}

	/** Percent done above 0; 0 or below, minus the index of the state in {@link #statuses}. */
	public int getProgress() {
		// Progress 40 is 40 percent done; -2 is statuses[2], and 0 is statuses[0].
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The panel whose bar shows the progress, made on first use. */
	public synchronized ProgressPanel getProgressPanel() {
		// synchronized so two threads asking at once get the same panel.
		if (progressPanel == null) {
			progressPanel = new ProgressPanel(false);
		}
		return progressPanel;
	}
}
