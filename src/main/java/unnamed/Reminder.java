package unnamed;

import geometry.Matrix4;

/**
 * A note on a task, placed at a location and shown between a start and an end time.
 */
public class Reminder {
	private final String id;
	private final String text;
	private final Matrix4 location;
	private final long time;
	private final boolean flag;
	private final long start;
	private final long end;

	/**
	 * @param time when the note was made, in milliseconds
	 * @param start when the note starts to be shown, in milliseconds
	 * @param end when the note stops to be shown, in milliseconds
	 */
	public Reminder(String id, String text, Matrix4 location, long time, boolean flag, long start, long end) {
		// All fields are final, so a changed note means a new Reminder.
		this.id = id;
		this.text = text;
		this.location = location;
		this.time = time;
		this.flag = flag;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/** The location that the note is placed at. */
	public Matrix4 getType() {
		return location;
	}

	public boolean getFlag() {
		return flag;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
