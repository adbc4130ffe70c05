package unnamed;

/**
 * The owner of the node commands that an {@link UpdateNodeAction} runs.
 */
public interface CommandHost {
}
