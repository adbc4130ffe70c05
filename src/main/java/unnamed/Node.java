package unnamed;

/**
 * A node of a processing chain. Nodes carry no state; attaching or processing an array of them leaves it as it is.
 */
public interface Node {
    static void attach(Node[] nodes) {
        process(nodes);
    }

    /**
     * Processing only logs each node, and null entries are skipped.
     */
    static void process(Node[] nodes) {
        for (Node node : nodes) {
            if (node != null) {
                Log.logger.debug(node.toString());
            }
        }
    }
}
