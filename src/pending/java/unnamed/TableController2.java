package unnamed;

public class TableController2 {
}
