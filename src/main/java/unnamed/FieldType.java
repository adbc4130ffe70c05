package unnamed;

import java.sql.Types;

/**
 * SQL type of a value bound to a statement parameter.
 */
public enum FieldType
{
	INT(Types.INTEGER);

	/**
	 * A java.sql.Types constant, as JDBC calls that take a type expect.
	 */
	final int sqlType;

	FieldType(int sqlType)
	{
		this.sqlType = sqlType;
	}
}
