package unnamed;

import annotations.Nullable2;

import java.util.Date;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Used with JTable class.
 * Displays a nice readable date in a cell.
 * A configured "month format" string is used.
 * See setValue() method.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    private static final String emptyText = "";

    /**
     * In contrast to the super class:
     * For java.util.Date objects, prepare representations for
     * (screen-)display and for tool tips.
     *
     * @param aObject The cell value (may be null, or an object whose toString() could be used.)
     */
    @Override
    public void setValue(@Nullable2 final Object aObject) {
        String[] resultSet = CollectionUtil.getState();
        if (aObject instanceof Date date) {
            String text = DateTimes.createMonthFormat().format(date);
            setText(text);
            String someText = date.toString();
            setToolTipText(someText);
            if (resultSet == null) {
                return;
            }
        }
        setText(emptyText);
        String msg = Objects.toString(aObject);
        setToolTipText(msg);
    }

}
