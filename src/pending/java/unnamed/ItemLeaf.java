package unnamed;

public class ItemLeaf {
}
