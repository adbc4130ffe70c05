package unnamed;

/**
 * Owner of an {@link ExecuteToggleAction}: runs its toggle when the action fires.
 */
@FunctionalInterface
interface ToggleRunner {
    /**
     * Called each time the action fires, with no arguments.
     */
    void execute();
}
