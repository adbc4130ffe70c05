package unnamed;

/** A change of the rows of a table model, told to its listeners. */
public class TableChangeEvent {
}
