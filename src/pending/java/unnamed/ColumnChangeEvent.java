package unnamed;

public class ColumnChangeEvent {
}
