package unnamed;

/**
 * How the camera of a 3D view moves: flying freely or walking on the ground.
 */
public enum NavigationMode
{
	FLY,
	WALK
}
