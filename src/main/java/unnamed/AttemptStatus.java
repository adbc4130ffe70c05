package unnamed;

/**
 * State of a shared file compared with the copy loaded in the project.
 */
public enum AttemptStatus {
    UNDEFINED,
    NEW,
    UP_TO_DATE,
    OUTDATED,
    DELETED,
    ERROR;

    /** Index of the state, used to count the entries per state. */
    public int b() {
        // The ordinal, so reordering the constants changes every index and the counts kept under
        // it.
        return ordinal();
    }

    public String getLabel() {
        // Keys follow the lowercased name, e.g. UP_TO_DATE reads "attemptStatus.up_to_date".
        return new Messages("attemptStatus." + name().toLowerCase()).toString();
    }

    public String getTooltip() {
        return new Messages("attemptStatus." + name().toLowerCase()).getDescription().toString();
    }

    public String getIconName() {
        return "status_" + name().toLowerCase();
    }
}
