package unnamed;

class TimerDialogLauncher implements Runnable {

    @Override
    public void run() {
        try {
            AddonManager application = new AddonManager();
            application.init();
            TimerDialog frame = new MainWindow2(application, application.getSettings()).getToolbarManager().getDialog();
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
