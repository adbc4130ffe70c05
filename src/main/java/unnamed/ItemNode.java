package unnamed;

/**
 * The source of a tree row that stands for a shape of the diagram.
 */
public interface ItemNode {
    /**
     * The diagram shape that this tree row stands for.
     */
    ShapeMetadata getShape();
}
