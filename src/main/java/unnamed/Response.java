package unnamed;

/**
 * Answer given on a shared document: the state of its validation, or the result of a save.
 * The IN/OUT prefixes tell whether the current user asked for the validation or received the request.
 */
public enum Response {
    /**
     * Renaming a constant changes what name() gives and valueOf() accepts for it.
     */
    NONE,
    OK,
    ERROR,
    NEEDUPDATE,
    FILEOK,
    CANCELED,
    REMOVED,
    INPENDING,
    OUTPENDING,
    INREFUSED,
    OUTREFUSED,
    INVALIDATED,
    OUTVALIDATED
}
