package unnamed;

/**
 * Access to the 3D views of the application: the one that draws in front.
 */
public class DrawingSystem {
	/**
	 * One instance, made when the class loads; getInstance always returns this same object.
	 */
	private static final DrawingSystem INSTANCE = new DrawingSystem();

	public static DrawingSystem getInstance() {
		return INSTANCE;
	}

	/** @return the active view, else the first that is ready, or null where no view is open */
	public PovPanel getView() {
		return PovPanel.getFirstVisible();
	}
}
