/*
 * Swing table model that shows Action2 rows against a list of Column2 columns, which start as a
 * name column and a kind column built in the constructor, followed by the caller's columns.
 * getValueAt works out those two leading columns itself and hands every other column to the row's
 * getValue. Each row or column mutator changes the backing list and then fires the matching
 * AbstractTableModel event, so attached JTables repaint. Cells are read-only. The static labels
 * table is filled once, before any instance is created, and supplies the column names that the
 * cell lookups match against.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class RecordTableModel
  extends AbstractTableModel
{
  /**
   * Not final because setColumns replaces the whole list, while addColumns and removeColumns
   * change it in place.
   */
  private List<Column2> columns;
  private final List<Action2> rows;
  private final String nameLabel;
  private final String typeLabel;
  
  /**
   * Returns the backing list itself, so changes made through it fire no table events.
   */
  public List<Action2> getRows()
  {
    return this.rows;
  }

  /**
   * Rows are copied into a new list, so later changes to the caller's list do not reach the model;
   * null or empty data gives an empty table.
   */
  public RecordTableModel(List<Action2> data, Stream<Column2> cols)
  {
    this.nameLabel = labels[3];
    this.typeLabel = labels[2];
    
    this.rows = new ArrayList<>();
    
    NameColumn nameCol = new NameColumn(this, labels[3]);
    KindColumn typeCol = new KindColumn(this, labels[2]);
    
    // kept mutable so that columns can be added or removed later
    this.columns = new ArrayList<>(Stream.concat(
        List.of(nameCol, typeCol).stream(), cols)
        .toList());
    
    if (!CollectionUtil.isEmpty(data)) {
      this.rows.addAll(data);
    }
  }
  
  /**
   * Returns null for an index at or past the end, but a negative index still throws from
   * ArrayList.get.
   */
  public Action2 getRow(int index)
  {
    if (this.rows.size() <= index) {
      return null;
    }
    return (Action2)this.rows.get(index);
  }
  
  @Override
  public int getRowCount()
  {
    return this.rows.size();
  }
  
  @Override
  public int getColumnCount()
  {
    return this.columns.size();
  }
  
  @Override
  public String getColumnName(int col)
  {
    Column2 column = (Column2)this.columns.get(col);
    return column.toString();
  }
  
  @Override
  public Object getValueAt(int rowIndex,
                           int columnIndex)
  {
    // With no rows, every cell reads as null, even if a JTable asks before the row count updates.
    if (this.rows.isEmpty()) {
      return null;
    }
    Column2 col = (Column2)this.columns.get(columnIndex);
    Action2 row = (Action2)this.rows.get(rowIndex);
    // Name column: an Element3 that has a container shows its full name; otherwise a BaseState
    // shows its display name; any other row shows an empty string.
    if (col.hasName(labels[3]))
    {
      String name = "";
      if ((row instanceof Element3))
      {
        Element3 element = (Element3)row;
        if (element.getContainer() != null) {
          name = element.getFullName(true);
          return name;
        }
      }
      if ((row instanceof BaseState))
      {
        BaseState state = (BaseState)row;
        name = state.getDisplayName();
      }
      return name;
    }
    if (col.hasName(labels[2])) {
      return row.getKind();
    }
    // Every column other than the two leading ones is resolved by the row itself.
    return row.getValue(col);
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }
  
  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    throw new UnsupportedOperationException(labels[0]);
  }
  
  /**
   * The old size is taken before the append so the event covers exactly the new range: with 3 rows
   * and 2 added it fires rowsInserted(3, 4); an empty list fires nothing.
   */
  public void addRows(List<Action2> initialData)
  {
    int i = this.rows.size();
    if (initialData.size() > 0)
    {
      this.rows.addAll(initialData);
      fireTableRowsInserted(i, this.rows.size() - 1);
    }
  }
  
  public void addColumns(List<Column2> newColumns)
  {
    if (newColumns.size() > 0)
    {
      boolean updated = this.columns.addAll(newColumns);
      if (updated) {
        fireTableStructureChanged();
      }
    }
  }
  
  public void removeColumns(List<Column2> colToRemove)
  {
    if (colToRemove.size() > 0)
    {
      // removeAll drops every equal occurrence, and the structure event fires even when nothing
      // matched.
      this.columns.removeAll(colToRemove);
      fireTableStructureChanged();
    }
  }
  
  /**
   * ArrayList.add returns true, so the insert event fires for the single new last index.
   */
  public void addRow(Action2 row)
  {
    int i = this.rows.size();
    if (this.rows.add(row)) {
      fireTableRowsInserted(i, this.rows.size() - 1);
    }
  }
  
  /**
   * An out-of-range index throws from remove before any event fires.
   */
  public void removeRow(int rowIndex)
  {
    this.rows.remove(rowIndex);
    fireTableRowsDeleted(rowIndex, rowIndex);
  }
  
  /**
   * Unlike getValueAt, this matches the name and kind columns against labels[4] and labels[1], and
   * it returns the full name for any Element3, whether or not it has a container.
   */
  public Object getCellValue(int rowIndex, Column2 col)
  {
    Action2 row = (Action2)this.rows.get(rowIndex);
    if (col.hasName(labels[4]))
    {
      String name = "";
      if ((row instanceof Element3))
      {
        Element3 element = (Element3)row;
        name = element.getFullName(true);
        return name;
      }
      if ((row instanceof BaseState))
      {
        BaseState state = (BaseState)row;
        name = state.getDisplayName();
      }
      return name;
    }
    if (col.hasName(labels[1])) {
      return row.getKind();
    }
    if (this.rows.isEmpty()) {
      return null;
    }
    return row.getValue(col);
  }
  
  /**
   * A data-changed event fires even when the table was already empty.
   */
  public void clearRows()
  {
    if (this.rows.size() > 0) {
      this.rows.clear();
    }
    fireTableDataChanged();
  }
  
  public void setColumns(List<Column2> columns)
  {
    // Copying the list lets addColumns and removeColumns change it without touching the caller's
    // list.
    this.columns = new ArrayList<>(columns);
    fireTableStructureChanged();
  }
  private static final String[] labels;
  /**
   * Holds whatever array setState last received; it is shared by all instances, and the static
   * initializer starts it at null.
   */
  private static int[] state;
  static
  {
    // Unpacks the label table: each chunk is XOR-decoded with the pass key and a
    // position mask; the char after a chunk gives the length of the next one.
    String[] out = new String[5];
    int index = 0;
    String tmp = "";
    int len = "".length();
    char c = '4';
    int key = 8;
    boolean secondPass = false;

    setState(null);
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
          mask = 3;
          break;
        case 1: 
          mask = 83;
          break;
        case 2: 
          mask = 55;
          break;
        case 3: 
          mask = 16;
          break;
        case 4: 
          mask = 99;
          break;
        case 5: 
          mask = 32;
          break;
        default: 
          mask = 59;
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
      // The loop makes two passes, each with its own key and first chunk length, and stops once
      // the second pass runs out of chunks.
      if (secondPass) {
        break;
      }
      tmp = "";
      len = "".length();
      c = '\004';
      start = -1;
      key = 38;
      secondPass = true;
    }
    labels = out;
  }
  
  public static void setState(int[] state)
  {
    RecordTableModel.state = state;
  }
  
  public static int[] getState()
  {
    return state;
  }
}
