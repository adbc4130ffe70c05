package unnamed;

/**
 * Decides whether a name is one that is looked for.
 */
@FunctionalInterface
public interface NameMatcher {
    boolean matches(String name);
}
