package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders the time column of a table: dates, calendars and times in milliseconds are shown as date and time. */
public class CellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final JTable table;
	private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

	public CellRenderer(JTable table) {
		this.table = table;
	}

	@Override
	protected void setValue(Object value) {
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof Calendar) {
			date = ((Calendar) value).getTime();
		} else if (value instanceof Long) {
			// Any Long is read as milliseconds since the epoch, so plain numbers in the column
			// also show as dates.
			date = new Date((Long) value);
		}
		// Takes the table's font on every call, so font changes on the table show up.
		setFont(table.getFont());
		// Null shows as empty text; other values show their toString.
		setText(date != null ? format.format(date) : value == null ? "" : value.toString());
	}
}
