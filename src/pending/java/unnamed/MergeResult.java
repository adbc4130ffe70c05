package unnamed;

/**
 * A shape that results from fitting elements together, such as a sphere fitted to points; the base of such shapes.
 * (Partial: the members its subclasses override and {@code merge} are still to be written.)
 */
public class MergeResult extends Element3 implements Marker3 {

	public MergeResult() {
		super();
	}

	public MergeResult(Application2 application, Viewport viewport) {
		super(application, viewport);
	}
}
