/*
 * Sends a table's selected row to the owning CandidateTable's resultSource as a SELECT_INDEX
 * value, once the selection has settled.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableRowSelectListener extends LabeledItemListener implements javax.swing.event.ListSelectionListener
{
    final CandidateTable owner;
    
    TableRowSelectListener(final CandidateTable owner, final Object selector,
            final String name, final Component root)
    {
        super(selector, name, root);
        this.owner = owner;
    }

    @Override
    public void valueChanged(final ListSelectionEvent source)
    {
      // Ignores events fired while the selection is still changing, so one finished change is
      // dispatched once.
      if (source.getValueIsAdjusting())
        return;
      JTable table = (JTable)this.component;
      // JTable returns -1 when no row is selected, and that is dispatched as is.
      int targetRow = table.getSelectedRow();
      TypedValue2 value = new TypedValue2(ValueType.SELECT_INDEX, null, targetRow);
      this.owner.resultSource.dispatch(value);
    }
}
