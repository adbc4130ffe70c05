/*
 * Sends a table's selected row index to the owning ColorEditor as a SELECT_INDEX value on each
 * selection event.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableSelectListener extends LabeledItemListener implements javax.swing.event.ListSelectionListener
{
    final ColorEditor owner;
    
    TableSelectListener(final ColorEditor owner, final Object target,
            final String item, final Component root)
    {
        super(target, item, root);
        this.owner = owner;
    }

    @Override
    public void valueChanged(final ListSelectionEvent source)
    {
      // Events fired while the selection is still adjusting also dispatch here, and -1 is sent
      // when no row is selected.
      JTable table = (JTable)this.component;
      int targetRow = table.getSelectedRow();
      TypedValue2 value = new TypedValue2(ValueType.SELECT_INDEX, null, targetRow);
      this.owner.dispatch(value);
    }
}
