package unnamed;

import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the frames and points that a view draws, within the most points it may draw, and tells its observers when
 * the count or the bounding box display changes. The static count is the shared guard state of the modal tasks.
 */
@SuppressWarnings("deprecation")
public class Counter {
	private static int guard;

	private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
	private volatile int count;
	private volatile long maxPoints = 10_000_000L;
	private volatile boolean showBoundingBox;

	public Counter(Observer observer) {
		if (observer != null) {
			observers.add(observer);
		}
	}

	public static int get() {
		return guard;
	}

	public static void set(int value) {
		guard = value;
	}

	public void addObserver(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		fire(count);
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	public boolean isShowBoundingBox() {
		return showBoundingBox;
	}

	/** Switches the bounding box display on or off. */
	public void updateBoundingBox(boolean toggle) {
		if (toggle) {
			showBoundingBox = !showBoundingBox;
		}
		fire(showBoundingBox);
	}

	private void fire(Object value) {
		for (Observer observer : observers) {
			observer.update(null, value);
		}
	}
}
