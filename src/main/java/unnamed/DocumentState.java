package unnamed;

/**
 * Validation state of a document, as written into its status text.
 */
public enum DocumentState {
    /**
     * The constant names are what the status text holds, so renaming one changes the text written.
     */
    Pending,
    Validated,
    Refused
}
