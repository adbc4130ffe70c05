/*
 * Adds a subtitle, a count and a second text to a message notification, plus two more buttons
 * beside the inherited action button, which serves as the primary one. Each of the three text
 * setters rebuilds the shown message from all three parts, and the constructor places the two
 * extra buttons in the panel after the parent's content.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * A notification entry about a shared file: its name, count and details under the title, and up to three actions.
 * The primary action is the entry's action button.
 */
public class ExpandablePanel extends MessagePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Both extra buttons start with empty text; callers give them text through their getters.
	 */
	private final JButton secondaryButton = new JButton("");
	private final JButton tertiaryButton = new JButton("");
	private String subtitle = "";
	private String count = "";
	private String text2 = "";

	public ExpandablePanel(Dialog2 presenter) {
		super(presenter);
		add(secondaryButton);
		add(tertiaryButton);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		updateMessage();
	}

	public void setCount(String count) {
		this.count = count;
		updateMessage();
	}

	public void setText2(String text2) {
		this.text2 = text2;
		updateMessage();
	}

	/**
	 * Joins the non-empty parts in the order subtitle, count, text2 with newlines, so "a", "" and
	 * "b" give "a\nb". Any message set directly is replaced at the next setter call.
	 */
	private void updateMessage() {
		StringBuilder b = new StringBuilder();
		for (String part : new String[] { subtitle, count, text2 }) {
			if (part != null && !part.isEmpty()) {
				b.append(b.length() == 0 ? "" : "\n").append(part);
			}
		}
		setMessage(b.toString());
	}

	/**
	 * The primary methods go to the parent's action button, so its listeners and tooltip are the
	 * entry's action.
	 */
	public AbstractButton getPrimaryButton() {
		return getActionButton();
	}

	public void addPrimaryListener(ActionListener listener) {
		addActionListener(listener);
	}

	public void setPrimaryTooltip(String tooltip) {
		setActionTooltip(tooltip);
	}

	public AbstractButton getSecondaryButton() {
		return secondaryButton;
	}

	public void addSecondaryListener(ActionListener listener) {
		secondaryButton.addActionListener(listener);
	}

	public void setSecondaryTooltip(String tooltip) {
		secondaryButton.setToolTipText(tooltip);
	}

	public AbstractButton getTertiaryButton() {
		return tertiaryButton;
	}

	public void addTertiaryListener(ActionListener listener) {
		tertiaryButton.addActionListener(listener);
	}

	public void setTertiaryTooltip(String tooltip) {
		tertiaryButton.setToolTipText(tooltip);
	}
}
