package unnamed;

class MainLauncher2 implements Runnable {

    @Override
    public void run() {
        try {
            EntryFrame frame = new EntryFrame(null, null, null);
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
