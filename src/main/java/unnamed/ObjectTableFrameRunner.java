package unnamed;

class ObjectTableFrameRunner implements Runnable {

    @Override
    public void run() {
        try {
            ObjectTableFrame frame = new ObjectTableFrame(null, null);
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
