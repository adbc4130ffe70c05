package unnamed;

/** Shows, on the event thread, that the work of a {@link MainWindow3} has finished: its progress is hidden. */
class FinishedStateTask implements Runnable {

    final MainWindow3 owner;

    FinishedStateTask(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The progress value 100 and empty text are passed once the work has finished.
        owner.items.update(false, false, false, "", 100);
    }
}
