package unnamed;

/**
 * What an editor needs to know of the value it edits: its label, its key, the object that holds it and
 * the kind of control that edits it.
 */
public interface EditorContext {

	/**
	 * The label of the value, which the editor shows as its tool tip.
	 */
	Messages getName();

	/** @return the key under which the target holds the value */
	Column2 getSupplier();

	/** @return the object that holds the value: a {@link Command2} or a {@link PropertyProvider} */
	Object getTarget();

	ControlType getType();
}
