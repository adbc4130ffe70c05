/*
 * Presents a list of FileAttempt rows as a Swing table, mapping each column index to a row field
 * through ColumnId. Only the selection checkbox can be edited, and an edit goes through the
 * application's SubscriptionManager. The list is held by reference, so code that changes it must
 * call refresh to fire a full data-changed event. Edits made through setValueAt fire their own
 * single-row update.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -1849750454719642016L;
    private final List<FileAttempt> rows;

    public ItemTableModel(List<FileAttempt> rows) {
        this.rows = rows;
    }

    public void refresh() { fireTableDataChanged(); }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // One ColumnId constant has no visible column, so the count is one less than the number of
        // constants.
        return ColumnId.values().length - 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return ColumnId.fromIndex(columnIndex).getTitle();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return ColumnId.fromIndex(columnIndex).getType();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Any failure, such as a row index outside the list, is logged at debug level and the cell
        // shows null.
        try {
            FileAttempt r = rows.get(rowIndex);
            switch (ColumnId.fromIndex(columnIndex)) {
                case chargeColumn:
                    return r.getDocument(false);
                case idColumn:
                    return r.getId();
                case stateColumn:
                    // An ignored row shows IGNORE, whatever state it has stored.
                    return r.isIgnored() ? SubscriptionState.IGNORE : r.getState();
                case nameColumn:
                    return r.getName();
                case originColumn:
                    return r.getOrigin();
                case dateColumn:
                    return r.getDate(false);
                case selectionColumn:
                    // The checkbox is ticked for every row that is not ignored.
                    return !r.isIgnored();
                case projectNameColumn:
                    return r.getProjectName();
                case projectIdColumn:
                    return r.getProjectId();
                case originUserColumn:
                    return r.getOriginUser();
                case importedIdColumn:
                    return r.getImportedId();
                case fileNameColumn:
                    return r.getFileName();
                case filteredColumn:
                    return r.getFiltered();
                case ignoredColumn:
                    return r.isIgnored();
                case subscriptionState:
                    return (r.getSubscription() == null) ? "" : r.getSubscription().getLabel();
                default:
                    return null;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
            return null;
        }
    }

    public FileAttempt getItem(int rowIndex) {
        return rows.get(rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == ColumnId.selectionColumn.getIndex()) {
            FileAttempt r = rows.get(rowIndex);
            // A row without an owner can always be toggled. For any other row, the action the
            // toggle would perform must be allowed: SUBSCRIBE for an ignored row, IGNORE for all
            // others.
            if (r.getOwner() == null) {
                return true;
            }
            return FileTable.isActionAllowed(r, r.isIgnored() ? SubscriptionState.SUBSCRIBE : SubscriptionState.IGNORE);
        }
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        try {
            boolean changed = false;
            FileAttempt r = rows.get(rowIndex);
            switch (ColumnId.fromIndex(columnIndex)) {
                case selectionColumn:
                    // The incoming checkbox value is inverted. Ticking (true) gives select false
                    // and state SUBSCRIBE; unticking gives IGNORE.
                    boolean select = !(Boolean) aValue;
                    SubscriptionState s = select ? SubscriptionState.IGNORE : SubscriptionState.SUBSCRIBE;
                    SubscriptionManager t = Application2.getInstance().getSubscriptionManager();
                    t.setState(r, s);
                    changed = true;
                    break;
                default:
                    break;
            }
            if (changed)
                fireTableRowsUpdated(rowIndex, rowIndex);
        } catch (Exception e) {
            // A null or non-Boolean value fails the cast here, is logged, and no update event
            // fires.
            Log.logger.debug(Log.format(e));
        }
    }
}
