package unnamed;

public class TreeNodeWrapper {
}
