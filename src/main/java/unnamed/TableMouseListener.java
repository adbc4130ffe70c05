package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a row of the file table loads the newer copy of its file.
 */
class TableMouseListener extends MouseAdapter {
  final FileTable owner;

  TableMouseListener(final FileTable owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) {
      return;
    }
    int row = owner.table.rowAtPoint(e.getPoint());
    if (row < 0) {
      return;
    }
    // The view row is mapped to the model row, so sorting or filtering doesn't pick another entry.
    owner.applyAction(owner.getEntry(owner.table.convertRowIndexToModel(row)), SubscriptionState.UPDATE);
  }
}
