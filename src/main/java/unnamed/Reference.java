package unnamed;

/**
 * A named value that a rule script value refers to.
 */
public interface Reference {
}
