package unnamed;

/**
 * Kind of the events that shared files and steppable items send to their listeners.
 */
public enum EventKind {
    /**
     * Listeners get one of these kinds with each event; ANYTHING comes before the specific kinds.
     */
    ANYTHING,
    CREATION,
    MODIFICATION,
    DELETION,
    SHARE,
    SHARE_WITH_VALIDATION,
    ASK_FOR_VALIDATION,
    VALIDATION,
    REFUSAL,
    REFUSAL_IS_SENT,
    FINALIZE_VALIDATION,
    FINALIZE_REFUSAL
}
