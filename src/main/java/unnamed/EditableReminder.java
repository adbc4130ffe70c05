package unnamed;

import java.util.Calendar;

/**
 * A note whose text and times are set after it is made.
 */
public class EditableReminder {
	private String text = "";
	/**
	 * Both times start at the moment the reminder is made; callers change the returned calendars
	 * in place.
	 */
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
