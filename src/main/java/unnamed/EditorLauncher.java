/*
 * Builds and shows a project editor frame for a fresh session; any exception is only logged, at
 * debug level.
 */
package unnamed;

class EditorLauncher implements Runnable {

    @Override
    public void run() {
        try {
            ProjectEditorFrame frame = new ProjectEditorFrame(new Session(), null);
            frame.setVisible(true);
            frame.pack();
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
