package unnamed;

import javax.swing.JComponent;

/**
 * A control that shows and edits one field of an owner, under a label.
 */
public abstract class FieldControl {

	protected final Messages label;
	protected final Column column;
	protected final Column pivot;
	protected final ColumnFactory owner;
	protected final Flags2 layout;
	protected final ButtonFactory context;

	/**
	 * Every part is kept as given, with no null checks; subclasses read the fields directly.
	 */
	protected FieldControl(Messages label, Column column, Column pivot, ColumnFactory owner, Flags2 layout,
			ButtonFactory context) {
		this.label = label;
		this.column = column;
		this.pivot = pivot;
		this.owner = owner;
		this.layout = layout;
		this.context = context;
	}

	public Messages getLabel() {
		return label;
	}

	/** @return a new component that shows the field */
	public abstract JComponent createComponent();
}
