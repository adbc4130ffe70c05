package unnamed;

import javax.swing.RowFilter;

/**
 * Keeps out of the file table the entries whose file was deleted.
 */
class EntryRowFilter extends RowFilter<ItemTableModel, Object> {
  final FileTable owner;

  EntryRowFilter(final FileTable owner) {
    this.owner = owner;
  }

  @Override
  public boolean include(Entry<? extends ItemTableModel, ? extends Object> entry) {
    // The identifier is the model row index. Only rows whose item has the DELETED status are
    // hidden.
    FileAttempt attempt = entry.getModel().getItem((Integer) entry.getIdentifier());
    return attempt.getStatus() != AttemptStatus.DELETED;
  }
}
