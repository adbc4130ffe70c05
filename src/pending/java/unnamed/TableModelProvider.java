package unnamed;

public class TableModelProvider {
}
