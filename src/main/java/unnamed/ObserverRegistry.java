package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of the values of an object, by the key of the value, and their notification when a value changes.
 */
@SuppressWarnings("deprecation")
public class ObserverRegistry {
	private final Map<Column2, List<Observer>> observers = new ConcurrentHashMap<>();

	public void add(Column2 key, Observer observer) {
		// Copy-on-write lists let fire iterate while observers are added or removed, even from
		// another thread.
		observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void addObserver(Column2 key, Observer observer) {
		add(key, observer);
	}

	public void remove(Column2 key, Observer observer) {
		List<Observer> list = observers.get(key);
		// Removing under an unknown key does nothing; an emptied list stays in the map.
		if (list != null) {
			list.remove(observer);
		}
	}

	public void removeObserver(Column2 key, Observer observer) {
		remove(key, observer);
	}

	/** Tells the observers of {@code key}, and those of every key, that its value changed from {@code oldValue}. */
	public void fire(Column2 key, Object oldValue) {
		for (Map.Entry<Column2, List<Observer>> entry : observers.entrySet()) {
			// Keys compare by identity; observers under Column2.ALL hear every key.
			if (entry.getKey() == key || entry.getKey() == Column2.ALL) {
				for (Observer observer : entry.getValue()) {
					// The observable argument is always null; observers get only the old value.
					observer.update(null, oldValue);
				}
			}
		}
	}

	public void notifyObservers(Column2 key, Object oldValue) {
		fire(key, oldValue);
	}

	/**
	 * Keeps no value; it only notifies.
	 */
	public void put(Column2 key, Object oldValue) {
		fire(key, oldValue);
	}
}
