package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The registry of the running commands: it tells its listeners when a command starts and when it completes.
 */
public class CommandRegistry {

	/** A command that started or completed. */
	public static final class Change {
		private final Command command;
		private final boolean completed;

		Change(Command command, boolean completed) {
			this.command = command;
			this.completed = completed;
		}

		public Command getCommand() {
			return command;
		}

		public boolean isCompleted() {
			return completed;
		}
	}

	/**
	 * Copy-on-write lets a listener add listeners while fire iterates; one added during a call
	 * misses that call's change.
	 */
	private final List<Consumer<Change>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Consumer<Change> listener) {
		listeners.add(listener);
	}

	/** Tells the listeners that the command started, or completed where {@code completed}. */
	public void fire(Command command, boolean completed) {
		// One Change object is handed to all the listeners of this call.
		Change change = new Change(command, completed);
		for (Consumer<Change> listener : listeners) {
			listener.accept(change);
		}
	}
}
