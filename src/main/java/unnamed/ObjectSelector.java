package unnamed;

/** Selects the objects that a dialog points at in the application's selection. */
public final class ObjectSelector {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ObjectSelector INSTANCE = new ObjectSelector();

	private ObjectSelector() {
	}

	public static ObjectSelector getInstance() {
		return INSTANCE;
	}

	/** Selects the object where it is an element of the model; other objects have no place in the selection. */
	public void selectObject(Action2 object) {
		// Other actions are ignored, and so is every call while no selection manager exists.
		if (object instanceof Element2 && SelectionManager.getInstance() != null) {
			SelectionManager.getInstance().selectObject((Element2) object);
		}
	}
}
