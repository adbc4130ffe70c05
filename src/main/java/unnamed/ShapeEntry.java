/*
 * Pairs an entry node with a surface model; setShape replaces the shape alone.
 */
package unnamed;

class ShapeEntry {
    public EntryNode node;
    public SurfaceModel shape;

    public ShapeEntry(EntryNode node, SurfaceModel shape) {
        this.node = node;
        this.shape = shape;
    }

    public void setShape(SurfaceModel shape) {
        this.shape = shape;
    }
}
