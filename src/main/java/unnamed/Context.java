/*
 * Pairs a final Owner reference with seven transient int slots that default serialization skips;
 * only subclasses or package code construct it.
 */
package unnamed;

public class Context {
    final Owner owner;
    protected transient int slotA;
    protected transient int slotB;
    protected transient int slotC;
    protected transient int slotD;
    protected transient int slotE;
    protected transient int slotF;
    protected transient int slotG;

    protected Context(Owner owner) {
        this.owner = owner;
    }
}
