package unnamed;

import javax.swing.JButton;

/**
 * The role of an element that others are placed around: its pivot, which a button clears.
 */
public enum PivotRole implements Column2 {
	PIVOT;

	@Override
	public boolean hasName(String name) {
		// Matches the constant's name exactly, case included; null never matches.
		return name().equals(name);
	}

	/** @return a button that clears the pivot of the element */
	public ButtonFactory pivotFor(Element2 element) {
		return new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, null, 16, Visibility.ENABLED, true, JButton.class,
				null, null, new ClearTargetAction(this, name(), element));
	}
}
