package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * An entry of an options panel: it has a label, may show a component laid out by its own layout, belongs to a level
 * of the panel, and describes itself in lines of text.
 */
public interface Action3 {

	/** @return the label of the entry */
	default Messages getName() {
		return new Messages(String.valueOf(this));
	}

	/** @return the level of the entry in its panel; -1 where it has none */
	default int getLevel() {
		return -1;
	}

	/** @return the key of the entry */
	default Column2 getKind() {
		return Column2.EMPTY;
	}

	/** @return the layout of the entry's component, or {@code null} for its panel's */
	default PanelBuilder getLayout() {
		return null;
	}

	/** @return a new component that shows the entry, or {@code null} where it has none */
	default JComponent createComponent() {
		return null;
	}

	/** @return the component that shows the entry, or {@code null} where it has none */
	default JComponent getComponent() {
		return createComponent();
	}

	/** Adds the lines that describe the entry, indented by {@code level}. @return true */
	default boolean describe(List<String> lines, int level) {
		lines.add("  ".repeat(Math.max(0, level)) + getName());
		return true;
	}

	default void appendDescription(List<String> lines, int level) {
		describe(lines, level);
	}
}
