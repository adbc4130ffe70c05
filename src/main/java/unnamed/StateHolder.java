package unnamed;

/**
 * Holds an item together with the selection flag that a table or a dialog keeps for it.
 */
public class StateHolder {
    private final Object item;

    /** The selection made for the item, or null while none was made. */
    public Boolean value;

    public StateHolder(Object item) {
        this.item = item;
    }

    /**
     * Returns the item, not the selection flag.
     */
    public Object getValue() {
        return item;
    }

    public boolean getFlag() {
        // A selection not yet made counts as false.
        return value != null && value;
    }

    public void setFlag(boolean flag) {
        value = flag;
    }
}
