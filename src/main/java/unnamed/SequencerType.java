package unnamed;

/**
 * Kinds of sequences of shots.
 */
public enum SequencerType {
	/** A sequence that moves the camera. */
	Sequenceur_Camera
}
