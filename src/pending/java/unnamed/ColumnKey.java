package unnamed;

public enum ColumnKey {
}
