/*
 * Wraps one set of table operations in static methods that share a message array, filled once when
 * the class loads. The methods pick their target, key and column arguments from that array. Setup,
 * insert and workbook export go to DbHelper. Reads turn result rows into Attributes2 maps through
 * mapRow, and updateRecord binds a node's fields to a prepared statement. Failures are logged
 * rather than thrown, so callers see null or false instead.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DatabaseQueries {
	/**
	 * Holds message[18], the same entry the table methods pass as their key argument.
	 */
	private static final String keyColumn;
	/**
	 * Six message entries in a fixed order; queryRecord selects indexes 0, 2 and 4, so reordering
	 * the array changes which columns it queries.
	 */
	private static String[] columnNames;
	/**
	 * Source of every identifier, SQL fragment and log prefix used below; written only by the
	 * static block.
	 */
	private static final String[] message;

	static {
		// Twenty slots, one per decoded segment, so the two sources together must yield at most
		// twenty segments.
		String[] tmp = new String[20];
		int idx = 0;
		String raw = "";
		int len = raw.length();
		// Length of the first segment; each later segment's length is read from the character just
		// before it.
		char code = 4;
		int pos = -1;
		int seed = 71;
		boolean secondPart = false;
		while (true) {
			// Steps over that length character, or from -1 to 0 for the very first segment, before
			// the segment is cut.
			pos++;
			String part = raw.substring(pos, pos + code);
			char[] chars = part.toCharArray();
			int i = 0;
			// every character is XORed with the seed and a key that repeats every seven characters
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 66;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			String txt = new String(chars).intern();
			tmp[idx++] = txt;
			pos += code;
			// When characters remain, the next one is the following segment's length. At the end
			// of the first source, the loop restarts on the second source with its own first
			// length and seed, and the end of the second source stops the loop.
			if (pos < len) {
				code = raw.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			raw = "";
			len = raw.length();
			code = 2;
			pos = -1;
			seed = 118;
			secondPart = true;
		}
		message = tmp;
		keyColumn = message[18];
		columnNames = new String[] { message[6], message[16], message[0], message[2], message[7], message[11] };
	}

	/**
	 * Only hands message[6], as a single value, to DbHelper.ensureTable.
	 */
	public static void deleteRecord(ConnectionManager connectionManager, String targetDb) {
		String targetType = message[19];
		String wantKey = message[18];
		String wantedValue = message[6];
		DbHelper.ensureTable(connectionManager, targetDb, targetType, wantKey, columnNames, wantedValue);
	}

	/**
	 * Calls ensureTable with message[6] in a one-element array, then returns
	 * DbHelper.ensureColumn's result for message[7].
	 */
	public static boolean removeRecord(ConnectionManager connectionManager, String targetDb) {
		String targetType = message[19];
		String wantKey = message[18];
		String wantedValue = message[6];
		DbHelper.ensureTable(connectionManager, targetDb, targetType, wantKey, columnNames, new String[] { wantedValue });
		String wanted = message[7];
		return DbHelper.ensureColumn(connectionManager, targetDb, targetType, wantKey, columnNames, wanted);
	}

	/**
	 * Inserts the info map under message[5] with all six column names; the result is
	 * DbHelper.insert's.
	 */
	public static boolean saveRecord(ConnectionManager connectionManager, String targetDb, Attributes2 info) {
		String targetType = message[5];
		return DbHelper.insert(connectionManager, targetDb, targetType, columnNames, info);
	}

	public static List<Attributes2> queryRecords(ConnectionManager connectionManager, String targetDb, boolean flag) {
		boolean stubbed = ConnectionManager.isTestMode();

		String targetType = message[14];
		String wantKey = message[18];
		String wanted = message[1];
		ResultSet resultSet = DbHelper.selectRows(connectionManager, targetDb, targetType, wantKey, columnNames, flag, wanted);

		// Stays null when selectRows returns null, so callers must tell a null list apart from an
		// empty one.
		List<Attributes2> aList = null;
		if (resultSet != null) {
			aList = new ArrayList<Attributes2>();
			try {
				// with the flag off, a row is mapped before the first call to next()
				boolean readRow = !stubbed;
				// Alternates next() and mapRow. With test mode on and two rows, it maps row 1 and
				// then row 2, and the third next() returns false. An exception from next() ends
				// the loop but keeps the rows already added.
				while (true) {
					if (readRow) {
						readRow = false;
						aList.add(mapRow(resultSet));
						continue;
					}
					if (resultSet.next()) {
						readRow = true;
						continue;
					}
					break;
				}
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(message[12]).append(e.getMessage()).toString());
			}

			// The close still runs after a read failure, because the first catch does not return.
			try {
				resultSet.close();
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(message[17]).append(e.getMessage()).toString());
			}
		}

		return aList;
	}

	public static boolean updateRecord(ConnectionManager connectionManager, String targetDb, NodeUtils node) {
		boolean res = true;
		PreparedStatement preparedStatement = (PreparedStatement) connectionManager.getStatement(targetDb,
				StatementKind.UPDATE_DE);
		if (preparedStatement == null) {
			return false;
		} else {
			try {
				// Binds id, name, state length and id again, in this order, so the UPDATE_DE
				// statement must expect four parameters in that sequence.
				int seq = 1;
				preparedStatement.setInt(seq++, node.getId());
				preparedStatement.setString(seq++, node.getName());
				BaseState binaryContent = node.getState(false);
				// A null state is written as length 0; the long length is cast to int, so lengths
				// beyond the int range wrap.
				int length = 0;
				if (binaryContent != null) {
					length = (int) binaryContent.getLength();
				}

				preparedStatement.setInt(seq++, length);
				preparedStatement.setInt(seq++, node.getId());
				preparedStatement.executeUpdate();
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(message[8]).append(e.getMessage()).toString());
				res = false;
			}

			return res;
		}
	}

	/**
	 * Reads columns 1, 2 and 3 as int, string and int under message[6], [3] and [15]. A null
	 * result set returns null. A read failure is logged at debug level and returns the map with
	 * only the entries put before it.
	 */
	public static Attributes2 mapRow(ResultSet resultSet) {
		Attributes2 result = null;

		if (resultSet == null) {
			return null;
		} else {
			try {
				Attributes2 map = new Attributes2();
				result = map;
				String key = message[6];
				Integer value = resultSet.getInt(1);
				result.put(key, value);
				String key2 = message[3];
				String value2 = resultSet.getString(2);
				result.put((Object) key2, (Object) value2);
				key = message[15];
				value = resultSet.getInt(3);
				result.put(key, value);
			} catch (Exception e) {
				Log.logger.debug(Log.stackTraceOf(e));
			}
			return result;
		}
	}

	/**
	 * With the production flag off and rowId 7, the query text becomes message[10],
	 * columnNames[0], message[13], columnNames[2], message[13], columnNames[4], message[9] and 7.
	 * It runs on a SIMPLE statement.
	 */
	public static Attributes2 queryRecord(ConnectionManager connectionManager, String targetDb, int rowId) {
		String sql = message[10];
		boolean prod = ConnectionManager.isProduction();
		ResultSet resultSet = null;
		Statement statement = connectionManager.getStatement(targetDb, StatementKind.SIMPLE);

		// the select list takes every second entry of the column names
		boolean checkDone = !prod;
		int i = 0;
		while (true) {
			if (checkDone) {
				if (i >= columnNames.length / 2) {
					sql = new StringBuilder(sql).append(message[9]).append(rowId).toString();
					// A failed query, including one on a null statement, is logged and leaves
					// resultSet null, so the method returns null.
					try {
						resultSet = statement.executeQuery(sql);
					} catch (Exception e) {
						Log.logger.fatal(new StringBuilder(message[4]).append(e.getMessage()).toString());
					}

					if (resultSet == null) {
						return null;
					}
					Attributes2 attributes = null;
					try {
						// Starts out empty, so with the production flag off a query with no rows
						// returns an empty map rather than null.
						Attributes2 map = new Attributes2();
						attributes = map;
						// the last row read wins
						boolean fetch = !prod;
						while (true) {
							if (fetch) {
								if (!resultSet.next()) {
									return attributes;
								}
								fetch = false;
							} else {
								attributes = mapRow(resultSet);
								fetch = true;
							}
						}
					} catch (Exception e) {
						Log.logger.debug(Log.stackTraceOf(e));
					}
					return attributes;
				}
				checkDone = false;
				continue;
			}

			if (i == 0) {
				sql = new StringBuilder(sql).append(columnNames[2 * i]).toString();
				if (prod) {
					sql = new StringBuilder(sql).append(message[13]).append(columnNames[2 * i]).toString();
				}
			} else {
				sql = new StringBuilder(sql).append(message[13]).append(columnNames[2 * i]).toString();
			}

			i++;
			checkDone = true;
		}
	}

	/**
	 * Delegates the workbook export to DbHelper with message[19], the key entry and all six
	 * columns.
	 */
	public static boolean writeWorkbook(ConnectionManager connectionManager, String targetDb, XSSFWorkbook workbook) {
		String targetType = message[19];
		String wantKey = message[18];
		return DbHelper.writeWorkbook(connectionManager, targetDb, targetType, wantKey, columnNames, workbook);
	}

}
