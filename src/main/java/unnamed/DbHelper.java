/*
 * Builds SQL text from name/type column pairs and runs it on the connection that a
 * ConnectionManager gives for a database name. Table, schema and column names are joined into the
 * statement text, while row values are bound as parameters in the order their lists were filled.
 * The ensure methods first ask the connection's metadata whether the table or column exists and
 * only then run CREATE or ALTER. Updates go through execute, which logs a failed statement and
 * returns -1; the select methods return an open ResultSet that the caller reads, for instance with
 * readRow.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL of the record tables. Columns are given as pairs of name and SQL type
 * ({@code name0, type0, name1, type1, ...}); values are always bound as statement parameters.
 */
public class DbHelper
{
	private static String qualify(String schema, String table)
	{
		// A null or empty schema leaves the name bare: ("", "T") gives "T", ("S", "T") gives
		// "S.T".
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	private static String names(String[] columns)
	{
		StringBuilder sb = new StringBuilder();
		// Steps over the type entries, so {"id", "INT", "name", "VARCHAR(20)"} gives "id, name".
		for (int i = 0; i < columns.length; i += 2)
		{
			sb.append(i == 0 ? "" : ", ").append(columns[i]);
		}
		return sb.toString();
	}

	private static String typeOf(String[] columns, String name)
	{
		// The i + 1 bound means a trailing name with no type is never matched.
		for (int i = 0; i + 1 < columns.length; i += 2)
		{
			if (columns[i].equalsIgnoreCase(name))
			{
				return columns[i + 1];
			}
		}
		return null;
	}

	private static String marks(int count)
	{
		// A count of 3 gives "?, ?, ?"; a count of 0 gives the empty string.
		return String.join(", ", java.util.Collections.nCopies(count, "?"));
	}

	private static boolean exists(Connection con, String schema, String table, String column) throws SQLException
	{
		DatabaseMetaData meta = con.getMetaData();
		// Names are upper-cased for the metadata lookup; a null schema pattern searches every
		// schema.
		String s = schema == null || schema.isEmpty() ? null : schema.toUpperCase();
		// With no column it looks for the table, else for the column; any returned row counts as
		// existing.
		try (ResultSet rs = column == null ? meta.getTables(null, s, table.toUpperCase(), null)
				: meta.getColumns(null, s, table.toUpperCase(), column.toUpperCase()))
		{
			return rs.next();
		}
	}

	private static int execute(ConnectionManager cm, String db, String sql, List<Object> values)
	{
		Connection con = cm.getConnection(db);
		if (con == null)
		{
			Log.logger.error("no connection to " + db);
			return -1;
		}
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < values.size(); i++)
			{
				// JDBC parameter indexes start at 1.
				ps.setObject(i + 1, values.get(i));
			}
			// The affected row count; -1 from this method means no connection or an SQL error,
			// which callers test with >= 0.
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
			Log.logger.error(sql);
			return -1;
		}
	}

	/**
	 * Creates the table with the given columns and primary key unless it exists.
	 */
	public static boolean ensureTable(ConnectionManager cm, String db, String schema, String table, String[] columns, String... keys)
	{
		Connection con = cm.getConnection(db);
		if (con == null)
		{
			return false;
		}
		try
		{
			// An existing table counts as success without its columns being compared.
			if (exists(con, schema, table, null))
			{
				return true;
			}
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
			return false;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualify(schema, table)).append(" (");
		for (int i = 0; i + 1 < columns.length; i += 2)
		{
			sql.append(i == 0 ? "" : ", ").append(columns[i]).append(' ').append(columns[i + 1]);
		}
		if (keys.length > 0)
		{
			// Keys {"id"} append ", PRIMARY KEY (id)".
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		}
		// Statements that change no rows return 0, so any count of 0 or more is success.
		return execute(cm, db, sql.append(')').toString(), new ArrayList<>()) >= 0;
	}

	/**
	 * Adds the column, with its type from the column pairs, unless the table has it.
	 */
	public static boolean ensureColumn(ConnectionManager cm, String db, String schema, String table, String[] columns, String column)
	{
		Connection con = cm.getConnection(db);
		// A column with no type in the pairs returns false before any SQL is run.
		String type = typeOf(columns, column);
		if (con == null || type == null)
		{
			return false;
		}
		try
		{
			if (exists(con, schema, table, column))
			{
				return true;
			}
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
			return false;
		}
		String sql = "ALTER TABLE " + qualify(schema, table) + " ADD COLUMN " + column + " " + type;
		return execute(cm, db, sql, new ArrayList<>()) >= 0;
	}

	/**
	 * Deletes every row whose key is set.
	 */
	public static void clearTable(ConnectionManager cm, String db, String schema, String table, String[] columns, String keyColumn)
	{
		// Rows whose key is null are kept.
		execute(cm, db, "DELETE FROM " + qualify(schema, table) + " WHERE " + keyColumn + " IS NOT NULL", new ArrayList<>());
	}

	/**
	 * Inserts one row from the attributes named like the columns.
	 */
	public static boolean insert(ConnectionManager cm, String db, String table, String[] columns, Attributes2 atts)
	{
		if (atts == null)
		{
			return false;
		}
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		// Only non-null attributes become columns, so names and values stay aligned by index and
		// omitted columns get the database's defaults.
		for (int i = 0; i < columns.length; i += 2)
		{
			Object value = atts.get(columns[i]);
			if (value != null)
			{
				names.add(columns[i]);
				values.add(value);
			}
		}
		String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + marks(values.size()) + ")";
		// With no values the && stops before execute, so no statement runs; success needs exactly
		// one inserted row.
		return !names.isEmpty() && execute(cm, db, sql, values) == 1;
	}

	/**
	 * Updates the row whose key is the key attribute with the other attributes named like the columns.
	 */
	public static boolean update(ConnectionManager cm, String db, String table, String[] columns, String keyColumn, Attributes2 atts)
	{
		if (atts == null || atts.get(keyColumn) == null)
		{
			return false;
		}
		List<String> sets = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2)
		{
			Object value = atts.get(columns[i]);
			// The key is left out of SET and bound last for the WHERE mark: columns id, name, size
			// with key id give "UPDATE t SET name = ?, size = ? WHERE id = ?" and values [name,
			// size, id].
			if (value != null && !columns[i].equals(keyColumn))
			{
				sets.add(columns[i] + " = ?");
				values.add(value);
			}
		}
		values.add(atts.get(keyColumn));
		String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + keyColumn + " = ?";
		// A count of 0, where no row has the key, still returns true.
		return !sets.isEmpty() && execute(cm, db, sql, values) >= 0;
	}

	/**
	 * Sets the attributes to the values in every row whose key is one of the ids.
	 */
	public static boolean updateWhereIn(ConnectionManager cm, String db, String schema, String table, String[] columns,
			String[] attributes, String[] values, String keyColumn, String[] ids)
	{
		if (attributes.length == 0 || ids.length == 0)
		{
			return false;
		}
		List<String> sets = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		// Each attribute takes the value at the same index in values.
		for (int i = 0; i < attributes.length; i++)
		{
			sets.add(attributes[i] + " = ?");
			params.add(values[i]);
		}
		// The ids follow the SET values, in the order of the IN marks.
		params.addAll(List.of(ids));
		String sql = "UPDATE " + qualify(schema, table) + " SET " + String.join(", ", sets) + " WHERE " + keyColumn + " IN ("
				+ marks(ids.length) + ")";
		return execute(cm, db, sql, params) >= 0;
	}

	private static ResultSet query(ConnectionManager cm, String db, String sql, Object value, FieldType type, boolean closeOnDone)
	{
		Connection con = cm.getConnection(db);
		if (con == null)
		{
			return null;
		}
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			// A null type binds no parameter, which the statement of selectRows needs.
			if (type != null)
			{
				ps.setObject(1, value, type.sqlType);
			}
			if (closeOnDone)
			{
				// The statement then closes when the returned ResultSet is closed.
				ps.closeOnCompletion();
			}
			// Returned unread; null when there is no connection or the query fails.
			return ps.executeQuery();
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
			Log.logger.error(sql);
			return null;
		}
	}

	/**
	 * Selects the columns of the rows whose column {@code where} holds the value, ordered by a column.
	 */
	public static ResultSet select(ConnectionManager cm, String db, String schema, String table, String[] columns, String where,
			Object value, FieldType type, boolean closeOnDone, String orderColumn)
	{
		String sql = "SELECT " + names(columns) + " FROM " + qualify(schema, table) + " WHERE " + where + " = ? ORDER BY "
				+ orderColumn;
		return query(cm, db, sql, value, type, closeOnDone);
	}

	/**
	 * Selects the columns of all rows, ordered by a column.
	 */
	public static ResultSet selectRows(ConnectionManager cm, String db, String schema, String table, String[] columns,
			boolean closeOnDone, String orderColumn)
	{
		String sql = "SELECT " + names(columns) + " FROM " + qualify(schema, table) + " ORDER BY " + orderColumn;
		return query(cm, db, sql, null, null, closeOnDone);
	}

	/**
	 * Reads the current row into attributes named like the columns.
	 */
	public static Attributes2 readRow(ResultSet rs, String[] columns)
	{
		Attributes2 row = new Attributes2();
		try
		{
			for (int i = 0; i < columns.length; i += 2)
			{
				// Read by column label; if a read fails, the row keeps the values read before it.
				row.put(columns[i], rs.getObject(columns[i]));
			}
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
		}
		return row;
	}

	/**
	 * Writes all rows of the table into a new sheet of the workbook, with the column names as header.
	 */
	public static boolean writeWorkbook(ConnectionManager cm, String db, String schema, String table, String[] columns,
			XSSFWorkbook workbook)
	{
		Connection con = cm.getConnection(db);
		if (con == null)
		{
			return false;
		}
		// The sheet takes the table's name, and row 0 holds the names.
		Sheet sheet = workbook.createSheet(table);
		Row header = sheet.createRow(0);
		for (int i = 0; i < columns.length; i += 2)
		{
			// i / 2 turns the pair index into the cell column.
			header.createCell(i / 2).setCellValue(columns[i]);
		}
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT " + names(columns) + " FROM "
				+ qualify(schema, table)))
		{
			int r = 1;
			while (rs.next())
			{
				Row row = sheet.createRow(r++);
				// Values are read by position, which follows the order of names(columns).
				for (int i = 0; i < columns.length / 2; i++)
				{
					Object value = rs.getObject(i + 1);
					// Every value is written as text, a null as an empty cell text.
					row.createCell(i).setCellValue(value == null ? "" : value.toString());
				}
			}
			return true;
		}
		catch (SQLException e)
		{
			ConnectionManager.logSqlException(e);
			return false;
		}
	}
}
