package unnamed;

/** Shows, on the event thread, that a {@link MainWindow3} is at work: its progress and cancel button are shown. */
class RunningStateTask implements Runnable {

    final MainWindow3 owner;

    RunningStateTask(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Must run on the event thread, since it changes the visibility of Swing content.
        owner.items.setContentVisible(true);
    }
}
