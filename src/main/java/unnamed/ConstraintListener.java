package unnamed;

/**
 * Keeps the constraints of a {@link Sphere2} up to date: it solves them again when the constraints of the transform
 * handle change, and when an update is done fits the sphere's box to what the update found, and refreshes the sphere.
 */
public class ConstraintListener implements TransformListener, PeriodicUpdater.Listener {

	private final Sphere2 sphere;
	/**
	 * Volatile so that getProgress on another thread sees the latest value.
	 */
	private volatile double progress;

	public ConstraintListener(Sphere2 sphere) {
		this.sphere = sphere;
	}

	@Override
	public void transformChanged(TransformEvent event) {
		sphere.updateConstraints(false);
	}

	/** The progress of the update that runs, from 0 to 1. */
	public double getProgress() {
		return progress;
	}

	@Override
	public void update(UpdateEvent event) {
		progress = event.getProgress();
		// Ongoing events only move the progress; any other type ends the update: the box is fitted
		// where the result is one, then the sphere refreshes.
		if (event.getType() != EventType.ON_GOING) {
			if (event.getResult() instanceof BoxElement box) {
				sphere.fitToBox(box);
			}
			sphere.refresh();
		}
	}
}
