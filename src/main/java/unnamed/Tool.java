package unnamed;

/**
 * The part of a project's scene that renders one {@link Tool3}.
 */
public interface Tool {
}
