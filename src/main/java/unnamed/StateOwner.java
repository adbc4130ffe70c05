package unnamed;

/**
 * State changes that a detection reports through a {@link Binding2}.
 */
public enum StateOwner
{
	/**
	 * Reported once a detection has finished.
	 */
	DETECTION_FINISHED
}
