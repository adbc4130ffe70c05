package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Counts the frames and points that a view draws, within the most points it may draw, and tells its observers when
 * the count or the bounding box display changes. The static count is the shared guard state of the modal tasks.
 */
@SuppressWarnings("deprecation")
public class Counter extends Observable {
	/**
	 * Static, so shared by every Counter; get and set act on it, not on the instance count.
	 */
	private static int guard;

	private volatile int count;
	/**
	 * By default at most ten million points.
	 */
	private volatile long maxPoints = 10_000_000L;
	private volatile boolean showBoundingBox;

	public Counter(Observer observer) {
		if (observer != null) {
			addObserver(observer);
		}
	}

	public static int get() {
		return guard;
	}

	public static void set(int value) {
		guard = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		// fire calls setChanged first, without which notifyObservers would tell no one; observers
		// get the new count as argument.
		fire(count);
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	/** Sets the most points that the view may draw; {@code notify} tells the observers. */
	public void setMaxPoints(long maxPoints, boolean notify) {
		this.maxPoints = maxPoints;
		if (notify) {
			fire(maxPoints);
		}
	}

	public boolean isShowBoundingBox() {
		return showBoundingBox;
	}

	/** Switches the bounding box display on or off. */
	public void updateBoundingBox(boolean toggle) {
		if (toggle) {
			showBoundingBox = !showBoundingBox;
		}
		// Fires even when toggle is false, so observers can be told the current state without
		// changing it.
		fire(showBoundingBox);
	}

	private void fire(Object value) {
		setChanged();
		notifyObservers(value);
	}
}
