package unnamed;

/**
 * The stages of a screen recording in a {@link RecordingDialog}.
 */
public enum RecordState {
	READY,
	RECORDING,
	PAUSED,
	FINALIZING,
	REINITIALIZING
}
