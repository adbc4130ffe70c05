package unnamed;

/**
 * Types of the events that views, panels and tasks send to their listeners.
 * Each type owns one bit, so that a listener can name the types it wants as a mask.
 */
public enum EventType
{
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	EVT_TYPE_MOUSEPOS_CHANGE,
	EVT_TYPE_PICK,
	EVT_TYPE_FOV_CHANGE,
	EVT_TYPE_ORIENT_CHANGE,
	EVT_TYPE_FADED_IN,
	EVT_TYPE_OPEN,
	EVT_TYPE_CLOSE,
	EVT_TYPE_FINISHED,
	EVT_TYPE_IMAGE_OK,
	EVT_TYPE_HISTORY_CHANGE,
	SPECIFIC_DATA_MODIFIED,
	ON_GOING;

	/** The bit of this type. */
	public int flag()
	{
		// The bit is 1 shifted by the ordinal, so EVT_TYPE_PICK gives 8. Java shifts an int by the
		// ordinal modulo 32, so past 32 constants the bits repeat, and reordering changes every
		// saved mask.
		return 1 << ordinal();
	}

	/** Mask of this type and the other one. */
	public int combine(EventType other)
	{
		// EVT_TYPE_MOUSE_PRESSED combined with EVT_TYPE_MOUSE_RELEASED gives 1 | 2 = 3.
		return flag() | other.flag();
	}

	/** Whether this type is in the mask. */
	public boolean hasFlag(int mask)
	{
		return (mask & flag()) != 0;
	}
}
