package unnamed;

/**
 * How a run of the application ended; its ordinal is the process exit status.
 */
public enum ExitCode {
    /**
     * The ordinal is the exit status, so SUCCESS is 0 and FAILED is 1; inserting or moving a
     * constant changes the statuses.
     */
    SUCCESS,
    FAILED,
    USER_ABORT,
    NO_PROJECT,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN
}
