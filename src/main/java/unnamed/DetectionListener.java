package unnamed;

/**
 * Listener for state changes of a detection.
 */
public interface DetectionListener
{
	/**
	 * Receives the changed state of the detection as a Binding2 event.
	 */
	void detectionChanged(Binding2 stateEvent);
}
