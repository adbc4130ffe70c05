package unnamed;

public class ColumnConfig {
}
