package unnamed;

/**
 * Origin of a loaded file, which decides how the file table treats it.
 */
public enum FileResult {
    NULL,
    Subscriptions,
    ValidationProcess,
    AutoloadFiles,
    ImportedFiles,
    DacElements,
    RecycleBin,
    ViewportObjects,
    ConnectedImports,
    PlanningImports,
    TagElements;

    /** Code of the origin as it is stored in the process state. */
    public int getCode() {
        // The code is the ordinal, so inserting or reordering constants changes the stored code of
        // every later one.
        return ordinal();
    }
}
