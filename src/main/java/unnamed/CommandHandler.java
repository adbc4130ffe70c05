package unnamed;

import javax.swing.JFrame;

/**
 * The window that hands the commands of its tool bars and dialogs on: saving, closing and clearing its content, and
 * the display settings that the settings dialog edits.
 */
public abstract class CommandHandler {
	public int viewMode;
	public int secondaryViewMode;
	public boolean viewFlag;
	public float smoothing;
	public float correction;

	public abstract JFrame getFrame();

	public abstract Application2 getApplication();

	public abstract AppSettings getSettings();

	public abstract int getUiMode();

	public abstract void setUiMode(int mode);

	public abstract void save();

	public abstract void close();

	public abstract void clear();

	public abstract void discardChanges();

	public abstract void prepareThemeUpdate();

	public abstract void updateThemeResources();

	public abstract void completeThemeUpdate();
}
