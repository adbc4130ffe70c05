package unnamed;

/** An event of a tree of nodes, sent to its {@link TreeEventListener}s with the values that tell of the change. */
public class TreeEvent extends AttributeHolderE {
}
