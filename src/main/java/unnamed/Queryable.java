package unnamed;

/** A model that the action dispatcher can query for the objects that its actions work on. */
public interface Queryable {
}
