package unnamed;

public class RootHoverTarget {
}
