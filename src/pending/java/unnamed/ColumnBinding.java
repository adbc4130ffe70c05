package unnamed;

public class ColumnBinding {
}
