package unnamed;

/**
 * The display state of a group of files in a viewport's settings: whether it is active and where it is drawn.
 */
public class State {

	private final boolean active;

	/**
	 * Drawn in both places until told otherwise.
	 */
	private boolean drawnIn3D = true;

	private boolean drawnInMap = true;

	public State(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** Whether the group is drawn in the view, a map or a 3D view. */
	public boolean isDrawn(Defaults view) {
		// Any view other than a Map2DPanel, null included, counts as a 3D view.
		return view instanceof Map2DPanel ? drawnInMap : drawnIn3D;
	}

	/**
	 * Sets where the group is drawn.
	 *
	 * @param mode    {@link DrawMode2#DRAWN_IN_3D}, {@link DrawMode2#DRAWN_IN_MAP}, or {@link DrawMode2#DRAWN} for both
	 * @param drawn   whether it is drawn there
	 * @param redraw  whether the views are redrawn at once
	 */
	public void setDrawMode(DrawMode2 mode, boolean drawn, boolean redraw) {
		switch (mode) {
		case DRAWN_IN_3D:
			drawnIn3D = drawn;
			break;
		case DRAWN_IN_MAP:
			drawnInMap = drawn;
			break;
		case DRAWN:
			drawnIn3D = drawn;
			drawnInMap = drawn;
			break;
		default:
			// Any other mode changes nothing and posts no redraw.
			return;
		}
		AppContext2 context = AppContext2.getInstance();
		// Without an application context the change is kept, but no redraw is posted.
		if (redraw && context != null)
			context.post(Event.UPDATE_3DVIEW, null);
	}
}
