package unnamed;

import java.util.Observable;

import geometry.Point32;

/**
 * State shared by the controls that pick a point for one placement (axis) of a value: which placement
 * is being picked, the picked point and the point under the mouse. Observers are told of each change.
 */
public class ComponentState extends Observable {

	/**
	 * Kept so that reset can return to the placement given at construction.
	 */
	private final Placement initialPlacement;
	private Placement placement;
	private Point32 point;
	private Point32 hover;

	public ComponentState(Placement placement) {
		this.initialPlacement = placement;
		this.placement = placement;
	}

	public void notifyPlacement(Placement placement) {
		this.placement = placement;
		// Observers get the new value as the argument; reset passes null.
		changed(placement);
	}

	public void notifyPoint(Point32 point) {
		this.point = point;
		changed(point);
	}

	public void notifyHover(Point32 hover) {
		this.hover = hover;
		changed(hover);
	}

	/** Forgets the picked points and goes back to the first placement. */
	public void reset() {
		placement = initialPlacement;
		point = null;
		hover = null;
		changed(null);
	}

	private void changed(Object what) {
		// Without setChanged, Observable's notifyObservers tells no observer.
		setChanged();
		notifyObservers(what);
	}
}
