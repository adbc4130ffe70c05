package scene;

/**
 * The stage that a project has reached: designed, compiled, or published.
 */
public enum Stage {
    DESIGN,
    COMPILED,
    PUBLISHED
}
