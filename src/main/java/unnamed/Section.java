package unnamed;

/**
 * A section of a point cloud: the points inside the bounds of an element, shown and exported as a cloud of their own.
 */
public class Section extends PointCloudNode2 {

	public Section(Application2 app, Element3 source) {
		super(app, source);
	}

	/** Puts the section into the scene: it is registered and its source points are hidden while it shows them. */
	public void activate() {
		setRegistered(true);
		// Applies the current visibility at once instead of waiting for the next visibility
		// change.
		updateRegionVisibility(isVisible());
	}
}
