/*
 * Stores BaseState records in a database table and reads them back. Every table, column and field
 * name comes from a string array that the static initializer decodes when the class loads. Each
 * public method is static and takes a ConnectionManager plus a table prefix. Most hand the SQL
 * work to DbHelper and pass the shared _columns list, so table creation, inserts, updates,
 * selects, row reading and workbook export all use one column set. Deletion instead sends batches
 * of ids to ConnectionManager.executeUpdate2, and formatField turns one node field into text by
 * matching a decoded field name.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao
{	
	/**
	 * Column list passed to every DbHelper call here; some decoded entries appear in it twice.
	 */
	private static String[] _columns;
	
	// String constants, decoded once when the class is loaded
	private static final String[] _strings;
	
	static
	{
		// _strings must be filled before _columns is built from it; the second decode starts
		// writing at the count returned by the first, so both blobs share one 50-slot array.
		String[] strings = new String[50];
		int count = decode("", 4, 14, strings, 0);
		decode("", 18, 121, strings, count);
		_strings = strings;
		
		String[] s = _strings;
		_columns = new String[] {
			s[13], s[22], s[0], s[21], s[14], s[21], s[30], s[41], s[11], s[42], s[6], s[18], s[32],
			s[5], s[39], s[1], s[49], s[2], s[8], s[12], s[16], s[33], s[48], s[29], s[43], s[2]
		};
	}
	
	public static boolean ensureTables(ConnectionManager cm, String tablePrefix)
	{
		DbHelper.ensureTable(cm, tablePrefix, _strings[27], _strings[47], _columns, new String[] {_strings[28]});
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[36]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[24]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[38]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[10]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[19]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[31]);
		DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[37]);
		// Each column is ensured in turn, but only the result of the last ensureColumn call is
		// returned.
		return DbHelper.ensureColumn(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[26]);
	}
	
	public static void clearTable(ConnectionManager cm, String tablePrefix)
	{
		DbHelper.clearTable(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[13]);
	}
	
	public static boolean insertRecord(ConnectionManager cm, String tablePrefix, Attributes2 atts)
	{
		return DbHelper.insert(cm, tablePrefix, _strings[20], _columns, atts);
	}
	
	public static boolean saveRecord(ConnectionManager cm, String tablePrefix, BaseState ant)
	{
		// A null node gives false without touching the database; otherwise this is the same insert
		// as insertRecord, using the node's attributes.
		if (ant == null) return false;
		Attributes2 data = ant.getAttributes();
		return DbHelper.insert(cm, tablePrefix, _strings[20], _columns, data); 
	}
	
	public static int deleteById(ConnectionManager cm, String tablePrefix, int id, NodeUtils core)
	{
		List<Integer> ids = CollectionUtil.listOf(new Integer[] {id});
		return deleteByIds(cm, tablePrefix, ids, core); 
	}
	
	public static int deleteByIds(ConnectionManager cm, String tablePrefix, List<Integer> ids, NodeUtils core)
	{
		if ((CollectionUtil.isEmpty(ids))) return 0;
								
		// -1 stands for no current selection; otherwise it holds the id of the selected node.
		int selectedId = -1;
		if (core.getSelected(false) != null) selectedId = (int)core.getSelected(false).getId();	
		
		// ids are deleted in batches of limited size
		List<List<String>> allBatches = new ArrayList<List<String>>();	
		List<String> batch = new ArrayList<String>();
		allBatches.add(batch);
		
		for (int id : ids)
		{
			// The selection is cleared before any row is deleted, so the selected id no longer
			// names a deleted row.
			if (id == selectedId) core.setSelected(null, true);						
			
			// A batch is only replaced once it holds more than 10000 ids, so each batch takes up
			// to 10001; for example 25000 ids split into 10001, 10001 and 4998.
			if (batch.size() > 10000)
			{
				batch = new ArrayList<String>();
				allBatches.add(batch);
			}
			batch.add(String.valueOf(id));
		}	
		
		int totalAffected = 0;
		for (List<String> batchToDelete: allBatches)
		{
			int affected = ConnectionManager.executeUpdate2(cm, tablePrefix, _strings[15], batchToDelete);
			totalAffected += affected;
		};		
		// Logs the number of ids requested, not the summed affected rows that are returned.
		Log.logger.debug(_strings[4]+ids.size()+_strings[7]);	
		return totalAffected;
	}

	private static boolean insertFields(ConnectionManager cm, String tablePrefix, Attributes2 atts)
	{
		// The update is matched on the column that formatField maps to the node id.
		return DbHelper.update(cm, tablePrefix, _strings[20], _columns, _strings[13], atts); 
	}
	
	public static boolean updateRecord(ConnectionManager cm, String tablePrefix, BaseState ant)
	{
		if (ant == null) return false;
		
		assert(ant.getId() != 1);
		if (ant.getId() == 1) { }
		if (ant.getId() == 1)
		{
			assert(Boolean.TRUE);
		};
		
		// Goes through insertFields, which calls DbHelper.update rather than insert.
		return insertFields(cm, tablePrefix, ant.getAttributes());
	}
	
	public static ResultSet selectById(ConnectionManager cm, String tablePrefix, int id, boolean closeOnDone)
	{
		return DbHelper.select(cm, tablePrefix, _strings[23], _strings[20], _columns, _strings[35], id, FieldType.INT, closeOnDone, _strings[13]); 
	}
	
	public static List<Attributes2> loadRows(ConnectionManager cm, String tablePrefix, int id)
	{
		ResultSet results = null;
		List<Attributes2> list = null;
		// The load hook runs before the query is issued.
		DataEvents.beforeLoad();
		Object lastFlagged = null;
				
		results = selectById(cm, tablePrefix, id, true);
		// A null result set makes the method return null; a read error instead ends the loop, is
		// logged, and returns the rows read so far.
		if (results != null)		
		{
			list = new ArrayList<Attributes2>();
			try
			{
				while (results.next())
				{
					Attributes2 row = readRow(results);				
					BaseState ant = BaseState.fromAttributes(row);
					if (ant.isFlagged()) lastFlagged = ant;								
					Attributes2 temp = new Attributes2();
					temp.put(_strings[17], ant);
					// Each list entry pairs the rebuilt node with the integer from the column that
					// formatField maps to the parent id; a non-Integer value there throws and ends
					// the loop through the catch below.
					temp.put(_strings[46], ((Integer)row.get(_strings[6])).intValue());
					list.add(temp);
				}
			}
			catch (Exception e)
			{
				Log.logger.fatal(_strings[34]+e.getMessage());
			}
			try
			{
				results.close();
			}				
			catch (Exception e)
			{
				Log.logger.fatal(_strings[9]+e.getMessage());
			}
		};		
		return list;
	}
	
	public static Attributes2 readRow(ResultSet rs)
	{ 
		return DbHelper.readRow(rs, _columns);
	}
	
	public static String formatField(BaseState ant, String fieldName)
	{
		String result = null;
		Viewport view = ActionDispatcher.findViewport(ant);
		// Without a viewport the method logs and returns null before any field is checked.
		if (view == null)
		{
			Log.logger.error(_strings[44]+ant.getName()+_strings[45]);
			return null;
		};
		// field names are decoded at runtime, so they are compared one by one
		if (fieldName.equals(_strings[13])) result = String.valueOf(ant.getId());
		else if (fieldName.equals(_strings[6])) result = String.valueOf(ant.getParent()!=null?ant.getParent().getId():0);			
		else if (fieldName.equals(_strings[3])) { result = ant.getName(); if (result==null) result = ""; }
		else if (fieldName.equals(_strings[32])) { result = ant.getNotes(); if (result==null) result = ""; }
		else if (fieldName.equals(_strings[39])) { result = ant.getDescription(); if (result==null) result = ""; }
		else if (fieldName.equals(_strings[16])) result = ant.getKind();
		else if (fieldName.equals(_strings[0])) result = String.valueOf(view.getNodes().getId());						
		else if (fieldName.equals(_strings[25])) result = ant.getColor().getRed()+" "+ant.getColor().getGreen()+" "+ant.getColor().getBlue();
		else if (fieldName.equals(_strings[8])) result = new Timestamp(ant.getCreated().getTime()).toString();
		else if (fieldName.equals(_strings[48])) result = new Timestamp(ant.getModified()==null 
				?ant.getCreated().getTime()
				:ant.getModified().getTime()).toString();
		else if (fieldName.equals(_strings[49])) result = String.valueOf(ant.getOrder());
		else if (fieldName.equals(_strings[40])) result = String.valueOf(ant.isFlagged()?1:0);
		else if (fieldName.equals(_strings[43])) result = String.valueOf(ant.getWeight());
		// A field name that matches no branch gives null.
		return result;
	}
	
	public static boolean updateBatch(ConnectionManager cm, String tablePrefix, List<BaseState> ants, Attributes2 template)
	{
		// An empty or null node list returns false without building the update.
		if (ants == null || ants.size() == 0) return false;
		
		String[] attributes = new String[template.size()];
		String[] values     = new String[template.size()];
		
		int index = 0;
		for (Object item : template.entrySet())
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
			String attribute =  (String) entry.getKey();
			// Values are stringified, so a null value becomes the text "null"; the attributes and
			// values arrays stay aligned by their shared index.
			String value     =  String.valueOf(entry.getValue());
			attributes[index] = attribute;
			values[index]     = value;
			index++;
		};
		
		String[] ids = new String[ants.size()];
		int i = 0;
		for (BaseState ant : ants)
		{
			ids[i++] = String.valueOf(ant.getId());
		};
		
		// One update applies the same attribute values to every listed id.
		return DbHelper.updateWhereIn(cm, tablePrefix, _strings[23], _strings[20], _columns, attributes, values, _strings[13], ids);		
	}
	
	public static boolean updateOne(ConnectionManager cm, String tablePrefix, BaseState ant, Attributes2 template)
	{
		List<BaseState> antList = new ArrayList<BaseState>();
		antList.add(ant);
		// Wraps the single node in a one-element list so it reuses the batch path.
		return RecordDao.updateBatch(cm, tablePrefix, antList, template);
	}

	public static boolean writeWorkbook(ConnectionManager cm, String tablePrefix, XSSFWorkbook workbook)
	{
		// Export reads the same table and column set used by the other methods.
		return DbHelper.writeWorkbook(cm, tablePrefix, _strings[23], _strings[20], _columns, workbook); 
	}
	
	// Splits a blob of length-prefixed chunks and unmasks each chunk with the given key
	private static int decode(String blob, int firstLength, int key, String[] out, int count)
	{
		// Seven-entry mask cycled by the position within each chunk, so index 7 reuses mask[0].
		int[] mask = {13, 103, 110, 104, 60, 21, 116};
		int pos = -1;
		int length = firstLength;
		while (true)
		{
			pos++;
			// Each chunk starts at pos; for example, with firstLength 4 the first chunk spans 0–3,
			// the next length is read from 4, and the next chunk starts at 5 after pos++.
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			int i = 0;
			do
			{
				// Each char is XORed with the key combined with the mask entry for its position.
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			}
			while (i < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			// Returns the next free slot, which lets a later call append after these strings.
			if (pos >= blob.length()) return count;
			length = blob.charAt(pos);
		}
	}	
}
