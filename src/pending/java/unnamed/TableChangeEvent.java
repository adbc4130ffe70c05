package unnamed;

public class TableChangeEvent {
}
