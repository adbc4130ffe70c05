package unnamed;

/** A change of the rows of a column model, told to its listeners. */
public class ColumnChangeEvent {
}
