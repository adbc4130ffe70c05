package unnamed;

public class NodeInputStream {
}
