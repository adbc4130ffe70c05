/*
 * Manages JDBC connections and per-thread statements, both keyed by a database name. getConnection
 * opens connections lazily and keeps them in a map. statementCache holds, per database and
 * statement kind, a TrackedThreadLocal whose supplier makes each thread its own statement on that
 * connection. The query helpers go through getStatement, which builds the plain statement on first
 * use. releaseConnection closes statements and connections, and finishConnection commits or rolls
 * back. SQL fragments and log text come from a string table built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {

  public static final int DEFAULT_LIMIT = 10000;

  /**
   * Set true at the end of the static initializer, once the string table and both tags are
   * assigned.
   */
  public static boolean ready;

  /**
   * When true, finishConnection commits even when the caller passes false, so closeConnection and
   * closeAll commit rather than roll back. The static initializer sets it true.
   */
  public static boolean forceCommit;

  /**
   * Address getConnection opens for every database name; it also appears in the error details of
   * releaseConnection.
   */
  protected String url;

  protected String user;

  public static final String PRIMARY_TAG;

  public static final String SECONDARY_TAG;

  public String getUrl() {
    return this.url;
  }

  public String getUser() {
    return this.user;
  }

  /**
   * Host string per database name. openConnection uses it as the url suffix, and releaseConnection
   * treats a name with an empty host as a request to release everything.
   */
  protected Attributes2 hostLookup = new Attributes2();

  /**
   * Database name, then statement kind, then a per-thread holder. resetStatementWithLogging and
   * cachePreparedStatement replace entries and close the statements of the holder they replace.
   */
  protected Map<String, Map<Describable, TrackedThreadLocal<Statement>>> statementCache;

  @NonNull
  protected Map<String, Connection> connections;

  /**
   * Connection properties per database name, read only by openConnection.
   */
  protected Attributes2 propertiesLookup;

  protected ProjectReader config;

  /**
   * Set true at the very start of the static initializer, so isProduction is false until
   * setTestMode(false) is called.
   */
  private static boolean testMode;

  /**
   * Thirty-seven entries, filled in order by the static initializer; members read SQL fragments
   * and log text from it by index.
   */
  private static final String[] STRINGS;

  // Decodes the packed string table used for SQL text and log messages.
  static {
    setTestMode(true);
    String[] table = new String[37];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = ' ';
    int position = -1;
    int key = 96;
    boolean lastPart = false;
    while (true) {
      position++;
      // Each chunk is preceded by a char holding its length, and position steps past that char at
      // the top of the loop.
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        // The mask cycles with period seven over the position inside the chunk, and each char is
        // XORed with key ^ mask.
        switch (index % 7) {
          case 0:
            mask = 45;
            break;
          case 1:
            mask = 19;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 21;
            break;
          case 4:
            mask = 90;
            break;
          case 5:
            mask = 113;
            break;
          default:
            mask = 21;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      table[count++] = new String(chars).intern();
      position += chunkLength;
      // While input remains, the char after the chunk gives the next chunk's length.
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // When the first packed section is used up, the loop switches once to the second section
      // with its own key; lastPart stops it after that.
      if (lastPart)
        break;
      packed = "";
      packedLength = packed.length();
      chunkLength = ' ';
      position = -1;
      key = 95;
      lastPart = true;
    }
    STRINGS = table;
    // The tags are read only after the whole table is built.
    PRIMARY_TAG = STRINGS[13];
    SECONDARY_TAG = STRINGS[30];
    ready = true;
    forceCommit = true;
  }

  public ProjectReader getConfig() {
    return this.config;
  }

  /**
   * Only stores the arguments and creates empty maps; no connection is opened until getConnection
   * is called.
   */
  public ConnectionManager(ProjectReader config, String url, String user) {
    this.statementCache = new HashMap<String, Map<Describable, TrackedThreadLocal<Statement>>>();
    this.connections = new HashMap<String, Connection>();
    this.propertiesLookup = new Attributes2();
    this.url = url;
    this.user = user;
    this.config = config;
  }

  /**
   * The url string serves as the database key for the statement. The first column of the first row
   * is compared to zero, and a result with no rows counts as empty. Any failure is logged and
   * gives false.
   */
  public boolean isRowCountZero(String schemaTitle, String table) {
    try {
      Statement statement = this.getStatement(this.getUrl(), StatementKind.SIMPLE);
      statement.execute(STRINGS[26] + table);
      ResultSet resultSet = statement.getResultSet();
      if (resultSet.next())
        return resultSet.getInt(1) == 0;
      return true;
    } catch (Exception e) {
      Log.logger.fatal(STRINGS[24] + e.getMessage());
    }
    return false;
  }

  public List<String> getColumnNames(String query) {
    Connection connection = this.getConnection(this.getUrl());
    List<String> columnNames = new ArrayList<String>();
    // Called for its side effect: it registers the plain statement holder under this key if none
    // exists yet.
    this.getStatement(this.getUrl(), StatementKind.SIMPLE);
    String sql = STRINGS[3] + query;
    try {
      // Column names come from the prepared statement's metadata without running the query. On
      // failure the list built so far, possibly empty, is returned after the error and the SQL are
      // logged.
      ResultSetMetaData resultSetMetaData = connection.prepareStatement(sql).getMetaData();
      int columnCount = resultSetMetaData.getColumnCount();
      for (int i = 1; i <= columnCount; i++)
        columnNames.add(resultSetMetaData.getColumnName(i));
      return columnNames;
    } catch (Exception e) {
      Log.logger.fatal(STRINGS[17] + e.getMessage());
      Log.logger.fatal(STRINGS[27] + sql);
    }
    return columnNames;
  }

  @Nullable2
  public boolean resetStatement(String url, StatementKind statement) {
    return this.resetStatementWithLogging(url, statement, true);
  }

  @Nullable2
  public boolean resetStatementWithLogging(String url, StatementKind statement, boolean logging) {
    Connection connection = this.getConnection(url);
    if (connection == null)
      return false;
    try {
      if (connection.isClosed())
        return false;
      Map<Describable, TrackedThreadLocal<Statement>> statementKindMap = statementCache.computeIfAbsent(url, k -> new HashMap<Describable, TrackedThreadLocal<Statement>>());
      TrackedThreadLocal<Statement> tlocal = statementKindMap.put(statement, new TrackedThreadLocal<Statement>(() -> {
        Statement statement1 = null;
        try {
          statement1 = connection.createStatement();
        } catch (Exception e) {
          Log.logger.fatal(STRINGS[29], e.getMessage());
        }
        return statement1;
      }));
      // put returns the replaced holder. The statements it reports through getItems are closed
      // before the new holder is used.
      if (tlocal != null) {
        for (Statement item : tlocal.getItems())
          item.close();
        if (logging)
          Log.logger.warn(STRINGS[32], url, statement);
      }
      return true;
    } catch (Exception e) {
      Log.logger.fatal(STRINGS[28], e.getMessage());
    }
    return false;
  }

  // Opens the connection to the url as the user when none is kept under the database's name yet.
  @Nullable2
  public Connection getConnection(String database) {
    // The lambda ignores the name and opens this.url with an empty suffix, so every name reaches
    // the same address. Autocommit is off because isSelect is false. If createConnection returns
    // null, computeIfAbsent stores nothing, and a later call tries again.
    return this.connections.computeIfAbsent(database, db -> {
      Properties properties = new Properties();
      if (this.user != null)
        properties.setProperty("user", this.user);
      return createConnection(this.url, "", properties, false);
    });
  }

  // A plain statement is made on the database's connection the first time one is asked for.
  @Nullable2
  public Statement getStatement(String db, Describable statementType) {
    // Only the SIMPLE kind is created on demand. Any other kind returns null until
    // cachePreparedStatement has registered it for this database.
    if (statementType == StatementKind.SIMPLE && !this.statementCache.getOrDefault(db, Map.of()).containsKey(statementType))
      this.resetStatement(db, StatementKind.SIMPLE);
    Map<Describable, TrackedThreadLocal<Statement>> map = this.statementCache.get(db);
    if (map == null)
      return null;
    TrackedThreadLocal<Statement> threadLocalStatement = map.get(statementType);
    if (threadLocalStatement == null)
      return null;
    return threadLocalStatement.get();
  }

  /**
   * Registers a prepared statement for a kind, and each thread prepares the SQL on its first get.
   * Replacing an existing kind logs a warning and closes the old statements. A failed close is
   * logged, yet the method still returns true.
   */
  public boolean cachePreparedStatement(String db, Describable statementType, String sql) {
    Connection connection = this.getConnection(db);
    if (connection == null)
      return false;
    Map<Describable, TrackedThreadLocal<Statement>> map = this.statementCache.computeIfAbsent(db, k -> new HashMap<Describable, TrackedThreadLocal<Statement>>());
    Supplier<Statement> supplier = () -> {
      Statement statement = null;
      try {
        statement = connection.prepareStatement(sql);
      } catch (Exception e) {
        Log.logger.fatal(STRINGS[6], e.getMessage());
      }
      return statement;
    };
    TrackedThreadLocal<Statement> previous = map.put(statementType, new TrackedThreadLocal<Statement>(supplier));
    if (previous != null) {
      Log.logger.warn(STRINGS[31], db, statementType);
      try {
        for (Statement statement : previous.getItems())
          statement.close();
      } catch (SQLException sqle) {
        Log.logger.error(STRINGS[23], sqle.getMessage());
        sqle.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Each kept connection is passed to finishConnection with commit false, and nothing is removed
   * from the map.
   */
  public void closeAll() {
    for (Connection connection : this.connections.values())
      closeConnection(connection);
  }

  public static boolean closeConnection(Connection con) {
    return finishConnection(con, false);
  }

  // Commits when requested or forced, otherwise rolls back.
  public static boolean finishConnection(Connection con, boolean commit) {
    // A null or already-closed connection, or a failing isClosed check, returns false without
    // committing.
    if (con == null)
      return false;
    boolean closed;
    try {
      closed = con.isClosed();
    } catch (Exception ex) {
      Log.logger.error(STRINGS[33] + Log.stackTrace(ex));
      return false;
    }
    if (closed) {
      Log.logger.error(STRINGS[18]);
      return false;
    }
    if (forceCommit || commit) {
      try {
        con.commit();
        return true;
      } catch (Exception t) {
        Log.logger.error(STRINGS[2] + Log.stackTrace(t));
        return false;
      }
    }
    // The rollback's outcome does not affect the result; this path returns true.
    Application2.rollback(con);
    return true;
  }

  // A null database, or one without a host, releases every connection.
  public boolean releaseConnection(String db) {
    // The whole release runs only when these two table entries are equal; otherwise nothing is
    // released and true is returned.
    if (STRINGS[21].equals(STRINGS[13])) {
      try {
        boolean nullDb = db == null || CollectionUtil.isEmpty((String) this.hostLookup.get(db));
        if (nullDb) {
          for (Map<Describable, TrackedThreadLocal<Statement>> map : this.statementCache.values()) {
            for (TrackedThreadLocal<Statement> tlocal : map.values()) {
              try {
                if (tlocal != null) {
                  for (Statement stm : tlocal.getItems()) {
                    if (stm != null)
                      stm.close();
                  }
                }
              } catch (SQLException e) {
                Log.logger.debug(Log.stackTrace(e));
              }
            }
          }
          for (Connection con : this.connections.values())
            tryCloseConnection(con);
          // Only the connection map is cleared here; statementCache keeps its holders.
          this.connections.clear();
          return true;
        }
        Map<Describable, TrackedThreadLocal<Statement>> mapToClear = this.statementCache.get(db);
        for (TrackedThreadLocal<Statement> tlocal : mapToClear.values()) {
          for (Statement statement : tlocal.getItems()) {
            if (statement != null)
              statement.close();
          }
        }
        // getConnection returns the kept connection, or opens one if none is kept, before it is
        // closed and removed.
        Connection connectionToRelease = this.getConnection(db);
        if (connectionToRelease != null) {
          tryCloseConnection(connectionToRelease);
          this.connections.remove(db);
        }
      } catch (SQLException ae) {
        String details = (this.user == null ? "" : this.user) + STRINGS[8] + (this.url == null ? "" : this.url);
        // This particular error code and SQL state are logged at debug and treated as success; any
        // other SQL error returns false.
        if ((ae.getErrorCode() == 50000) && (STRINGS[1].equals(ae.getSQLState()))) {
          Log.logger.debug(STRINGS[15] + details);
          Log.logger.debug(STRINGS[10]);
        } else {
          Log.logger.fatal(STRINGS[4] + details);
          Log.logger.fatal(STRINGS[22] + Log.stackTrace(ae));
          return false;
        }
      } catch (Exception e) {
        // Other exceptions are logged, and the method still returns true.
        Log.logger.error(Log.stackTrace(e));
      }
    }
    return true;
  }

  /**
   * Returns true only when isClosed reports closed after the close attempt. A failed close is
   * logged, and the isClosed check still decides the result.
   */
  public static boolean tryCloseConnection(@NonNull Connection connection) {
    try {
      connection.close();
    } catch (Exception e1) {
      Log.logger.fatal(STRINGS[35], e1.getMessage());
    }
    boolean closed;
    try {
      closed = connection.isClosed();
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
      return false;
    }
    if (!closed) {
      return false;
    }
    return true;
  }

  /**
   * The host string for db becomes the suffix after a fixed prefix from the table. A name with no
   * entry passes null properties.
   */
  public Connection openConnection(String db, boolean isSelect) {
    String url = (String) this.hostLookup.get(db);
    Properties properties = (Properties) this.propertiesLookup.get(db);
    return createConnection(STRINGS[11], url, properties, isSelect);
  }

  public static Connection createConnection(String prefix, String urlSuffix, Properties properties, boolean isSelect) {
    // If the probe fails, a table suffix is appended to the url before the real connect.
    boolean valid = testConnection(prefix, urlSuffix, properties);
    String connectionUrl = prefix + urlSuffix;
    if (!valid) {
      connectionUrl += STRINGS[7];
    }
    Connection connection = null;
    try {
      connection = connect(connectionUrl, properties);
      // Select connections autocommit. Others keep their changes until finishConnection commits or
      // rolls back.
      connection.setAutoCommit(isSelect);
    } catch (SQLException ae) {
      // Logs the message of each exception in the SQLException chain, then the full details, and
      // returns null.
      SQLException nextSQLException = ae;
      while (nextSQLException != null) {
        Log.logger.fatal(STRINGS[0] + nextSQLException.getMessage());
        nextSQLException = nextSQLException.getNextException();
      }
      logSqlException(ae);
      return connection;
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }
    return connection;
  }

  private static Connection connect(String connectionUrl, Properties properties) throws SQLException {
    return DriverManager.getConnection(connectionUrl, properties);
  }

  // Opens and closes a probe connection to check that the address is reachable.
  private static boolean testConnection(String prefix, String urlSuffix, Properties properties) {
    boolean good = true;
    Connection connection = null;
    try {
      connection = connect(prefix + urlSuffix + STRINGS[16], properties);
    } catch (Exception e) {
      good = false;
    }
    try {
      if (connection != null)
        connection.close();
    } catch (Exception e) {
      Log.logger.fatal(STRINGS[36] + e.getMessage());
    }
    return good;
  }

  /**
   * An empty list returns 0 without touching the database. Each id becomes its decimal string, so
   * [4, 7] is passed on as "4" and "7".
   */
  public static int updateByIds(ConnectionManager cxn, String connectionOwnerName, @NonNull String queryPrefix, List<Integer> ids) {
    if (CollectionUtil.isEmpty(ids)) {
      return 0;
    }
    List<String> idList = new ArrayList<>();
    for (Integer id : ids)
      idList.add(String.valueOf(id.intValue()));
    return executeUpdate2(cxn, connectionOwnerName, queryPrefix, idList);
  }

  public static int executeUpdate2(ConnectionManager cxn, String connectionOwnerName, @NonNull String queryPrefix, List<String> ids) {
    if (CollectionUtil.isEmpty(ids))
      return 0;
    int numRowsUpdated = 0;
    String sql;
    // A single id is added after one table fragment. Several ids are joined with no separator
    // after another fragment, so "4" and "7" append "47".
    if (ids.size() == 1)
      sql = queryPrefix + STRINGS[9] + ids.get(0);
    else
      sql = queryPrefix + STRINGS[14] + String.join("", ids) + "";
    try {
      // Any failure, including a null statement, is logged with the SQL, and the method returns 0.
      numRowsUpdated = cxn.getStatement(connectionOwnerName, StatementKind.SIMPLE).executeUpdate(sql);
    } catch (Exception e) {
      Log.logger.fatal(STRINGS[19] + e.getMessage() + STRINGS[25] + sql);
    }
    return numRowsUpdated;
  }

  public static void logSqlException(SQLException exception) {
    // Walks the getNextException chain and logs four lines for each exception: a header, the SQL
    // state, the error code and the message.
    SQLException nextException = exception;
    while (nextException != null) {
      Log.logger.error(STRINGS[20]);
      Log.logger.error(STRINGS[34] + nextException.getSQLState());
      Log.logger.error(STRINGS[12] + nextException.getErrorCode());
      Log.logger.error(STRINGS[5] + nextException.getMessage());
      nextException = nextException.getNextException();
    }
  }

  public static void setTestMode(boolean _testMode) {
    ConnectionManager.testMode = _testMode;
  }

  public static boolean isTestMode() {
    return ConnectionManager.testMode;
  }

  public static boolean isProduction() {
    return !ConnectionManager.isTestMode();
  }
}
