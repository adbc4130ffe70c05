package unnamed;

/**
 * Preset camera positions of a 3D view.
 */
public enum CameraPreset
{
	/**
	 * The only preset this enum defines.
	 */
	BIRDS_EYE
}
