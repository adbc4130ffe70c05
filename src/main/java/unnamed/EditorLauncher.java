package unnamed;

class EditorLauncher implements Runnable {

    @Override
    public void run() {
        try {
            ProjectEditorFrame frame = new ProjectEditorFrame(null, null);
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
