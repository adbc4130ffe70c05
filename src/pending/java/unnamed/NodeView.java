package unnamed;

public class NodeView {
}
