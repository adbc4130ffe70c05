package toolbar;

/**
 * An item of a tool panel: a button, or a panel within the panel.
 */
public interface Item {

	/** @return the item's offset along the panel, in pixels */
	int getOffset();

	/**
	 * ToolPanel.addItem sets this to the panel's width at the time the item is added.
	 */
	void setOffset(int offset);

	int getWidth();

	int getHeight();
}
