package unnamed;

import javax.swing.JFrame;

/**
 * The window that hands the commands of its tool bars and dialogs on: saving, closing and clearing its content, and
 * the display settings that the settings dialog edits.
 */
public abstract class CommandHandler {
	/** The display settings, as the user last confirmed them (see {@link DisplayPreferences}). */
	public int viewMode = DisplayPreferences.getViewMode();
	/**
	 * Each value is read once, when the handler is made; later changes to the stored preferences
	 * don't reach this handler.
	 */
	public int secondaryViewMode = DisplayPreferences.getSecondaryViewMode();
	public boolean viewFlag = DisplayPreferences.getViewFlag();
	public float smoothing = DisplayPreferences.getSmoothing();
	public float correction = DisplayPreferences.getCorrection();
	/**
	 * Read once at construction; setUiMode changes only this handler's field and stores nothing.
	 */
	private int uiMode = AppSettings.getUiMode();

	public abstract JFrame getFrame();

	public abstract Application2 getApplication();

	public abstract AppSettings getSettings();

	/** The mode of the user interface (16: read only, 32: the default, 48: full), the one last stored at start. */
	public int getUiMode() {
		return uiMode;
	}

	public void setUiMode(int mode) {
		uiMode = mode;
	}

	public abstract void save();

	public abstract void close();

	public abstract void clear();

	public abstract void discardChanges();

	public abstract void prepareThemeUpdate();

	public abstract void updateThemeResources();

	public abstract void completeThemeUpdate();
}
