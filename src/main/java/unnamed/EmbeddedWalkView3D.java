package unnamed;

/**
 * The 3D view embedded in a {@link MainWindow3}: a walk view that the window sets up and shows its selection in.
 */
class EmbeddedWalkView3D extends WalkView3D {

	EmbeddedWalkView3D(MainWindow3 window, AppContext2 owner, RenderMode mode, boolean shared, String name) {
		super(owner, mode, shared, name);
	}
}
