package unnamed;

public class NodeContainer {
}
