/*
 * Lists the outcomes of a shared file's validation, each taking its label, tooltip and icon name
 * from its lowercased constant name.
 */
package unnamed;

/**
 * Outcome of the validation asked for a shared file.
 */
public enum AttemptOutcome {
    UDEFINED,
    PENDING,
    VALIDATED,
    REFUSED,
    ERROR;

    public String getLabel() {
        return new Messages("attemptOutcome." + name().toLowerCase()).toString();
    }

    public String getTooltip() {
        return new Messages("attemptOutcome." + name().toLowerCase()).getDescription().toString();
    }

    public String getIconName() {
        return "outcome_" + name().toLowerCase();
    }
}
