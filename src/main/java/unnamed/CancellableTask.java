package unnamed;

/**
 * A job that can be cancelled while it runs, with the log it writes its steps to.
 */
public abstract class CancellableTask {

    public LogStore log;

    public abstract boolean isCancelled();

    /** @return true when there is a task and it was cancelled */
    public static boolean checkCancelled(CancellableTask task) {
        // A null task counts as not cancelled, so callers need no null check.
        return task != null && task.isCancelled();
    }
}
