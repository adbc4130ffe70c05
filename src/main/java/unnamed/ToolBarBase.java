package unnamed;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The base of the tool bars of the main window: each belongs to the application's context, knows the number of
 * items it shows in its buttons, and fills itself in {@link #hasContent()}. The shared resource table is the guard
 * state that some tool bars test before they take their usual path; it stays null in a normal run.
 */
public abstract class ToolBarBase extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all tool bars; null until setResourceStrings is called.
	 */
	private static String[] resourceStrings;

	/** The font of the labels of the tool bar's buttons. */
	protected final Font labelFont = getFont() == null ? null : getFont().deriveFont(Font.PLAIN, 11f);

	/**
	 * Transient, so it is left out when the panel is serialized.
	 */
	protected final transient AppContext2 context;
	private final int itemCount;

	protected ToolBarBase(AppContext2 context, int itemCount) {
		this.context = context;
		this.itemCount = itemCount;
	}

	public static String[] getResourceStrings() {
		return resourceStrings;
	}

	public static void setResourceStrings(String[] strings) {
		resourceStrings = strings;
	}

	/** Fills the tool bar; @return whether it shows anything */
	public abstract boolean hasContent();

	/** @return whether the tool bar shows when the window opens */
	public boolean isVisibleByDefault() {
		return true;
	}

	/** Empties the tool bar and fills it again. */
	public void rebuild() {
		removeAll();
		// The result is ignored: an empty bar is still laid out and repainted.
		hasContent();
		// revalidate and repaint let the new buttons be laid out and drawn.
		revalidate();
		repaint();
	}

	/** @return the application's panel that the tool bar works on */
	protected AppContext2 getRootPanel() {
		return context;
	}

	/** Lets the button be used where {@code enabled}, and shows it where {@code shown}. */
	protected void applyAvailability(AbstractButton button, boolean enabled, boolean shown) {
		button.setEnabled(enabled);
		button.setVisible(shown);
	}

	/** @return the split pane that holds the tool bar, or null where there is none */
	public JSplitPane getSplitPane() {
		// The nearest enclosing split pane, at any depth.
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	public String getTitle() {
		// Never null: an unnamed bar has an empty title.
		return getName() == null ? "" : getName();
	}

	public int getItemCount() {
		return itemCount;
	}
}
