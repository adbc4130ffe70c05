package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * An entry of an options panel: it has a label, may show a component, and describes itself in a text.
 */
public interface Action3 {

	/** @return the label of the entry */
	default Messages getName() {
		return new Messages(String.valueOf(this));
	}

	/** @return the component that shows the entry, or {@code null} where it has none */
	default JComponent getComponent() {
		return null;
	}

	/** Appends a line that describes the entry, indented by {@code level}. */
	default void appendDescription(List<String> lines, int level) {
		lines.add("  ".repeat(Math.max(0, level)) + getName());
	}
}
