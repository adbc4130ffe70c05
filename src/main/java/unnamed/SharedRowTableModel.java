/*
 * Swing table model listing BaseState items, each wrapped in a StateHolder that also carries a
 * boolean selection flag. Columns come from the TableColumn2 enum: getColumnMap turns each
 * constant's ordinal into a case number, and getValueAt and setValueAt switch on that number. As a
 * result only the selection column is editable, and every other cell is worked out from the item
 * on each call: id, name, share state and date, path tail, creation data and counts. containsItem,
 * indexOfItem and removeItem match items by reference identity. addItem accepts only visible,
 * non-root items whose parent group is the root. Row changes fire a whole-table data-changed
 * event, and editing a flag fires an update for that one row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SharedRowTableModel
  extends AbstractTableModel
{
  private static final long serialVersionUID = -1849750454719642016L;
  private Application2 owner = null;
  /**
   * Package-private, so other classes in the package can change it directly, with no table events.
   */
  List<StateHolder> rows = new ArrayList();
  
  public SharedRowTableModel(Application2 owner)
  {
    this.owner = owner;
  }
  
  /**
   * Lets callers repaint after changing rows or items outside this model.
   */
  public void refresh()
  {
    super.fireTableDataChanged();
  }
  
  /**
   * Uses ==, so an equal but distinct object is not found; the instanceof check also skips null
   * values.
   */
  public boolean containsItem(BaseState aItem)
  {
    for (Iterator iterator = this.rows.iterator(); iterator.hasNext();)
    {
      StateHolder row = (StateHolder)iterator.next();
      Object val = row.getValue();
      if (((val instanceof BaseState)) && (val == aItem)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns false and fires nothing when the item is absent; otherwise removeRowAt removes it and
   * fires the event.
   */
  public boolean removeItem(BaseState aItem)
  {
    int index = indexOfItem(aItem);
    if (index != -1) {
      removeRowAt(index);
    } else {
      return false;
    }
    return true;
  }
  
  public int indexOfItem(BaseState aItem)
  {
    for (int i = 0; i < this.rows.size(); i++)
    {
      StateHolder row = (StateHolder)this.rows.get(i);
      Object val = row.getValue();
      if (((val instanceof BaseState)) && (val == aItem)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Fires a full data-changed event, not rowsDeleted, so listeners reload every row.
   */
  public void removeRowAt(int index)
  {
    this.rows.remove(index);
    fireTableDataChanged();
  }
  
  @Override
  public int getRowCount()
  {
    return this.rows.size();
  }
  
  @Override
  public int getColumnCount()
  {
    // There is one column fewer than there are enum constants: for example, 16 constants give 15
    // columns.
    return TableColumn2.values().length - 1;
  }
  
  @Override
  public String getColumnName(int col)
  {
    return TableColumn2.fromIndex(col).getLabel();
  }
  
  @Override
  public Class<?> getColumnClass(int col)
  {
    return TableColumn2.fromIndex(col).getValueClass();
  }
  
  @Override
  public Object getValueAt(int rowIndex,
                           int columnIndex)
  {
    // getItemAt returns null for an out-of-range index, so such cells read as null and do not
    // throw.
    BaseState item = getItemAt(rowIndex);
    if (item == null) {
      return null;
    }
    // An item with a NONE response is logged and shows blank in every column.
    if (item.getResponse() == Response.NONE)
    {
      Log.logger.error(labels[3]);
      return null;
    }
    String data = "";
    String extractedValue = "";
    
    Object returningData = null;
    String key = "";
    Date d;
    try
    {
      TableColumn2 t = TableColumn2.fromIndex(columnIndex);
      // A constant with no entry in the map gets case 0, and cases 14 and 15 have no branch, so
      // those columns read as null.
      switch (getColumnMap()[t.ordinal()])
      {
      
      case 1: 
        StateHolder hold = (StateHolder)this.rows.get(rowIndex);
        returningData = hold.getFlag();
        break;
      case 2: 
        returningData = item.getId();
        break;
      
      case 3: 
        // NONE responses have already returned above, so this branch always yields true.
        if (item.getResponse() != Response.NONE) {
          returningData = Boolean.valueOf(true);
        } else {
          returningData = Boolean.valueOf(false);
        }
        break;
      
      case 4: 
        // The share date is stored as text and parsed either with DateTimes.createTimeFormat or as
        // a millisecond count; for example, a share at 1000 ms and a last change at 2000 ms give
        // OUTDATED, and a missing date gives null.
        key = item.getValue(ItemKeys.SHARE_DATE);
        if (key != null)
        {
          if (key.contains("")) {
            d = DateTimes.createTimeFormat().parse(key);
          } else {
            d = new Date(Long.parseLong(key));
          }
          if (d.before(item.getLastModified())) {
            returningData = AttemptStatus.OUTDATED;
          } else {
            returningData = AttemptStatus.UP_TO_DATE;
          }
        }
        else
        {
          returningData = null;
        }
        break;
      case 5: 
        returningData = item.getName();
        break;
      case 6: 
        key = item.getValue(ItemKeys.SHARE_DATE);
        if (key != null)
        {
          if (key.contains("")) {
            d = DateTimes.createTimeFormat().parse(key);
          } else {
            d = new Date(Long.parseLong(key));
          }
          // Same parsing as case 4, then formatted with the labels[1] pattern; a missing date
          // leaves the cell null.
          returningData = DateTimes.formatDate(d, labels[1]);
        }
        break;
      case 7: 
        // The project name comes from the dispatcher singleton, so every row shows the same value.
        returningData = ActionDispatcher.getInstance().getProject().getName();
        break;
      case 8: 
        // A missing path is logged and shown as an empty string; otherwise only the trailing part
        // of the path is shown.
        key = item.getValue(ItemKeys.PATH);
        if (key == null) {
          Log.logger.error(labels[4]);
        }
        if (key != null) {
          returningData = key.substring(key.lastIndexOf("") + 1);
        } else {
          returningData = "";
        }
        break;
      case 9: 
        returningData = item.getProperty(ItemKeys.ORIGIN_USER);
        break;
      case 10: 
        returningData = DateTimes.formatDate(item.getCreationDate(), labels[0]);
        break;
      case 11: 
        // Same handling as case 8, but a missing path logs labels[2].
        key = item.getValue(ItemKeys.PATH);
        if (key == null) {
          Log.logger.error(labels[2]);
        }
        if (key != null) {
          returningData = key.substring(key.lastIndexOf("") + 1);
        } else {
          returningData = "";
        }
        break;
      case 12: 
        returningData = item.getChildCount();
        break;
      case 13: 
        // A one-element array serves as the counter because the lambda cannot assign to a local
        // variable; it counts each item that forEachItem visits.
        final int[] acc = { 0 };
        
        item.forEachItem(element -> acc[0]++);
        returningData = Integer.valueOf(acc[0]);
      }
    }
    catch (Exception e)
    {
      // Any failure, such as a parse error or a bad cast, is logged at debug level, and the cell
      // returns whatever returningData held by then, often null.
      Log.logger.debug(Log.describe(e));
    }
    return returningData;
  }
  
  /**
   * Checks the bounds and returns null for a bad index instead of throwing.
   */
  private BaseState getItemAt(int rowIndex)
  {
    StateHolder row = null;
    if ((rowIndex >= 0) && (rowIndex < this.rows.size())) {
      row = (StateHolder)this.rows.get(rowIndex);
    }
    if (row != null) {
      return (BaseState)row.getValue();
    }
    return null;
  }
  
  /**
   * Unlike getItemAt, this throws for an index outside the list.
   */
  public StateHolder getRowAt(int rowIndex)
  {
    return (StateHolder)this.rows.get(rowIndex);
  }
  
  public void addItem(BaseState item)
  {
    // Hidden and root items are skipped, and only direct children of the root group become rows.
    if ((item.isHidden()) || (item.isRoot())) {
      return;
    }
    if (item.getParentGroup().isRoot())
    {
      StateHolder row = new StateHolder(item);
      this.rows.add(row);
      fireTableDataChanged();
    }
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Only the selection column can be edited, which matches the single case that setValueAt
    // handles.
    if (columnIndex == TableColumn2.selectedColumn.getIndex()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    try
    {
      boolean doUpdate = false;
      TableColumn2 t = TableColumn2.fromIndex(columnIndex);
      // Only case 1 changes anything: the value is cast to Boolean, so a value of another type is
      // caught and logged, and a valid value fires rowsUpdated for just that row.
      switch (getColumnMap()[t.ordinal()])
      {
      case 1: 
        StateHolder hold = (StateHolder)this.rows.get(rowIndex);
        hold.setFlag(((Boolean)aValue).booleanValue());
        doUpdate = true;
      }
      if (doUpdate) {
        fireTableRowsUpdated(rowIndex, rowIndex);
      }
    }
    catch (Exception e)
    {
      Log.logger.debug(Log.describe(e));
    }
  }
  
  private static final String[] labels;
  /**
   * Volatile, so a map built by one thread is seen complete by others; two threads calling at the
   * same moment may each build it, with identical contents.
   */
  private static volatile int[] columnMap;
  
  static
  {
    // Unpacks the label table: each chunk is XOR-decoded with the pass key and a
    // position mask; the char after a chunk gives the length of the next one.
    String[] out = new String[5];
    int index = 0;
    String tmp = "";
    int len = "".length();
    char c = '\023';
    int key = 126;
    boolean secondPass = false;
    
    int start = -1;
    for (;;)
    {
      start++;
      char[] texts = tmp.substring(start, start + c).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 75;
          break;
        case 1: 
          mask = 113;
          break;
        case 2: 
          mask = 98;
          break;
        case 3: 
          mask = 65;
          break;
        case 4: 
          mask = 105;
          break;
        case 5: 
          mask = 106;
          break;
        default: 
          mask = 114;
        }
        texts[pos] = ((char)(texts[pos] ^ (key ^ mask)));
        pos++;
      } while (pos < texts.length);
      out[(index++)] = new String(texts).intern();
      if ((start += c) < len)
      {
        c = tmp.charAt(start);
        continue;
      }
      if (secondPass) {
        break;
      }
      tmp = "";
      len = "".length();
      c = '8';
      start = -1;
      key = 32;
      secondPass = true;
    }
    labels = out;
  }
  


  // Lazily built map from column ordinal to the case used in the switches above.
  static int[] getColumnMap()
  {
    // Reads the volatile field once, so the null check and the early return see the same published
    // array.
    int[] mapping = columnMap;
    if (mapping != null) {
      return columnMap;
    }
    // Sized to every enum constant, so constants left unassigned keep the default case 0.
    mapping = new int[TableColumn2.values().length];
    try
    {
      // Each assignment is wrapped on its own, so a constant missing from the enum at run time
      // leaves only that slot at 0.
      mapping[TableColumn2.commentColumn.ordinal()] = 14;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.datePartageColumn.ordinal()] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.defaultColumn.ordinal()] = 15;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.etatColumn.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.fileNameColumn.ordinal()] = 8;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.idColumn.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.keyColumn.ordinal()] = 11;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.nameGroupColumn.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.nbChildGroup.ordinal()] = 12;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.nbItemGroup.ordinal()] = 13;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.originDateColumn.ordinal()] = 10;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.originUserColumn.ordinal()] = 9;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.partageColumn.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.projectNameColumn.ordinal()] = 7;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      mapping[TableColumn2.selectedColumn.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    columnMap = mapping;
    
    return columnMap;
  }
}
