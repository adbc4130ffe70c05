package unnamed;

/** The selection of a tree table, kept while its model is loaded again so that it can be restored. */
public class Selection2 {
}
