package unnamed;

/**
 * Receives the events that a {@link Steppable} dispatches.
 */
public interface Listener {

	void handle(Steppable.AttemptEvent e);
}
