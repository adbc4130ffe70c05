/*
 * Declares a single test that decides whether a given Anchor is accepted.
 */
package unnamed;

public interface Acceptor {
    boolean accepts(Anchor anchor);
}
