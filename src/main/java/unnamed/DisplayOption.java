package unnamed;

/**
 * Symbols of a rule script that turn on the display of empty values.
 */
public enum DisplayOption {
    SHOW_EMPTY_BUBBLES,
    SHOW_EMPTY_PM
}
