package unnamed;

import java.util.Calendar;

/** A span of time from a start to an end. */
public class DateRange {
	private final Calendar start;
	private final Calendar end;

	public DateRange(Calendar start, Calendar end) {
		// The calendars are kept, not copied, so changing them changes the range.
		this.start = start;
		this.end = end;
	}

	public Calendar getStartCal() {
		return start;
	}

	public Calendar getEndCal() {
		return end;
	}
}
