package unnamed;

/**
 * The state of a view that panels follow: the camera it is seen through.
 */
public class ViewState {
	/** The camera of the view, or {@code null} when it has none. */
	public final Camera camera;

	public ViewState(Camera camera) {
		// The camera is fixed once the state is made; another camera needs a new ViewState.
		this.camera = camera;
	}
}
