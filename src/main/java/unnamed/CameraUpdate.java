package unnamed;

/**
 * What changed in the camera of a view.
 */
public enum CameraUpdate
{
	/**
	 * The only kind of camera change this enum reports.
	 */
	CHANGE_CAMERA_POSITION
}
