package unnamed;

/**
 * Owner of the read-only project tables.
 */
public interface ProjectContainer {
}
