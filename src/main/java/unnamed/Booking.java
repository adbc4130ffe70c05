package unnamed;

/**
 * A booking of an item for a span of time, linked to the task that it is booked for.
 */
public class Booking extends HistoryEntry {
	private final String id;
	private final String title;
	private long startTime;
	private long endTime;
	/**
	 * A new booking starts as not pending.
	 */
	private boolean pending;
	/**
	 * Each booking has its own fields, and getFields always returns that same object.
	 */
	private final BookingFields fields = new BookingFields();
	/** The task that the booking is linked to. */
	GanttTask linkedItem;

	public Booking(String id, String title, GanttTask task, long startTime, long endTime) {
		this.id = id;
		this.title = title;
		this.linkedItem = task;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public GanttTask getTask() {
		return linkedItem;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		// Neither setter checks that the start stays before the end.
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** The booked time in milliseconds. */
	public long getAmount() {
		// This is not checked for order: start 1000 and end 4600 give 3600, while an end before
		// the start gives a negative amount.
		return endTime - startTime;
	}

	public BookingFields getFields() {
		return fields;
	}

	/** Whether the booking still waits to be synchronised with its task. */
	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}
}
