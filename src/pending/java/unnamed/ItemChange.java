package unnamed;

public class ItemChange {
}
