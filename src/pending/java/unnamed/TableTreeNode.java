package unnamed;

public class TableTreeNode {
}
