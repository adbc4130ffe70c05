/*
 * Starts the application and shows the timer dialog taken from the main window's toolbar manager;
 * any exception is logged with its stack trace and shown in an error box.
 */
package unnamed;

import javax.swing.JOptionPane;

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
            Log.logger.error(Log.stackTraceOf(e));
            JOptionPane.showMessageDialog(null, String.valueOf(e), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
