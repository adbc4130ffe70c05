package unnamed;

/**
 * How a property is shown.
 */
public enum Visibility2 {
    SHOW,
    COLLAPSED,
    HIDE
}
