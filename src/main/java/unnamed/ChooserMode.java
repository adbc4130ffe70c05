package unnamed;

/**
 * What a file chooser picks: one file to open, several files to open, or one file to save.
 */
public enum ChooserMode {
    OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE
}
