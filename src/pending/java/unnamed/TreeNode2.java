package unnamed;

public interface TreeNode2 {
}
