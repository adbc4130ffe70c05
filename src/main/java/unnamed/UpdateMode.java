package unnamed;

/**
 * How a change is passed on to the views.
 */
public enum UpdateMode
{
	NOP,
	REFRESH
}
