package unnamed;

/**
 * What a file dialog of {@link FileDialogs} asks for.
 */
public enum SaveMode {
    /** Open one file. */
    OPEN_ONE,
    /** Open one or more files. */
    OPEN_MULTIPLE
}
