package unnamed;

/**
 * Identifiers of the table columns that are not plain text.
 */
public enum ColumnKey {
	IS_LOADED
}
