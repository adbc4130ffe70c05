package unnamed;

/** A change of the items or cells of an {@link OverviewModel}, told to its listeners. */
public class OverviewEvent {
}
