package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of dock titles; its listeners hear when one of its titles is activated or deactivated.
 */
public class TitleOwner {

	/**
	 * Static, so all owners share one marker; nothing in this class assigns it.
	 */
	private static String marker;

	private final List<TitleListener> listeners = new ArrayList<>();

	/**
	 * @return the marker of the title's guarded path; null in a normal run
	 */
	public static String getMarker() {
		return marker;
	}

	public List<TitleListener> getListeners() {
		// Returns the live list: listeners are added and removed through it.
		return listeners;
	}
}
