package unnamed;

/** Shows, on the event thread, the progress in percent of the work of a {@link MainWindow3}. */
class ProgressUpdateTask implements Runnable {

    final MainWindow3 owner;
    /**
     * The percentage is taken at construction, so it shows the value at that time.
     */
    private final int percent;

    ProgressUpdateTask(MainWindow3 owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.items.update(true, true, false, "", percent);
    }
}
