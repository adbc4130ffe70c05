/*
 * Opens an object table frame on a new session; any exception raised while building or showing it
 * is caught and logged at debug level.
 */
package unnamed;

class ObjectTableFrameRunner implements Runnable {

    @Override
    public void run() {
        try {
            ObjectTableFrame frame = new ObjectTableFrame(new Session(), null);
            frame.setVisible(true);
        }
        catch (Exception e) {
            // The exception goes no further than this log entry, so whatever runs this never sees
            // it.
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
