package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A dockable panel of the application that shows a view once it is opened, or a message when it cannot.
 */
@SuppressWarnings("serial")
public abstract class BaseDockable extends DefaultDockable {

	private final AppContext2 context;

	private final Path id;

	private final JLabel messageLabel = new JLabel("", SwingConstants.CENTER);

	private boolean activated = false;

	protected BaseDockable(AppContext2 context, Path id) {
		// The context must not be null. The id is not checked here, but getDefaultTitle reads it.
		this.context = Objects.requireNonNull(context);
		this.id = id;
	}

	/** The actions the panel offers in its title. */
	protected abstract DefaultDockActionSource createActionSource();

	public AppContext2 getContext() {
		return context;
	}

	public AppContext2 getHost() {
		return context;
	}

	public AddonManager getBridge() {
		return context.getAddonManager();
	}

	/** Registers the panel for the context's events when it listens to them. */
	protected void attachContext(AppContext2 target) {
		// Only panels that implement ContextListener are registered; for any other panel this does
		// nothing.
		if (this instanceof ContextListener listener)
			target.addListener(listener);
	}

	/** Shows the message area, until a view replaces it. */
	protected void initContent() {
		messageLabel.setText(getDisabledMessage());
		add(messageLabel, BorderLayout.CENTER);
	}

	public void focus() {
		getController().setFocusedDockable(this, true);
	}

	/** Sets the title icon from {@link #getIconPath()}. */
	protected void refreshIcon() {
		java.nio.file.Path path = getIconPath();
		if (path != null)
			setTitleIcon(IconLoader.loadIconForPath(path, AbstractDockable.SMALL_ICON_SIZE));
	}

	/** The path of the title icon, or null for none. */
	protected java.nio.file.Path getIconPath() {
		return null;
	}

	public boolean isActivated() {
		return activated;
	}

	/** Opens the panel when it is shown. */
	public void activate() {
		activated = true;
		// Despite its name, openAsync does its work on the calling thread.
		openAsync();
	}

	/** Marks the panel as closed; its view stays until it is opened again. */
	public synchronized void deactivate() {
		activated = false;
	}

	/** Shows the view when it is supported and can be loaded, or else the reason why not. */
	public synchronized void openAsync() {
		// checkSupported runs first, so a missing data path shows the message without asking
		// canLoad.
		if (checkSupported() && canLoad()) {
			refreshView();
		} else {
			showMessage(getDisabledMessage());
		}
	}

	/** Replaces the content by the view component, if there is one. */
	public void refreshView() {
		Component view = getCanvasComponent();
		// With no view component, the content already shown (message or earlier view) stays.
		if (view == null)
			return;
		// The content is cleared before the add so that only one component fills the center. The
		// revalidate and repaint make the swap visible.
		getContentPane().removeAll();
		add(view, BorderLayout.CENTER);
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	private void showMessage(String message) {
		messageLabel.setText(message);
		// The label is removed and added again, so it also replaces a view shown earlier.
		getContentPane().removeAll();
		add(messageLabel, BorderLayout.CENTER);
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	protected void onRefreshAction(ActionEvent e) {
		refreshView();
	}

	/** The title of the panel before a view is loaded. */
	public String getDefaultTitle() {
		return id.getLastSegment();
	}

	/** Whether the view can run here: its data must be present. */
	protected boolean checkSupported() {
		java.nio.file.Path data = getDataPath();
		// A null data path counts as supported. Only a path that is given and absent makes the
		// view unsupported.
		return data == null || Files.exists(data);
	}

	/** Whether the view can be loaded now. */
	protected boolean canLoad() {
		return true;
	}

	/** The data the view needs, or null when it needs none. */
	protected java.nio.file.Path getDataPath() {
		return null;
	}

	/** Where a file chooser of the panel starts, or null. */
	protected java.nio.file.Path getPathSuggestion() {
		return getDataPath();
	}

	/** The message shown while the view cannot be shown. */
	protected String getDisabledMessage() {
		// By default the message is the title, the last segment of the id.
		return getDefaultTitle();
	}

	/** The displayable of the view, or null while there is none. */
	public Defaults2 getDisplayable() {
		return null;
	}

	/** The component of the view, or null while there is none. */
	public Component getCanvasComponent() {
		return null;
	}
}
