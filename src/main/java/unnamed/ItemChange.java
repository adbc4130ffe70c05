package unnamed;

/** One side of a swap of two items of a plan. */
public class ItemChange {
}
