/*
 * Starts the application: an AddonManager is initialised and gives its settings to a MainWindow2,
 * which an EntryFrame shows. Any exception is logged and reported in an error dialog.
 */
package unnamed;

import javax.swing.JOptionPane;

class MainLauncher2 implements Runnable {

    @Override
    public void run() {
        try {
            AddonManager application = new AddonManager();
            application.init();
            MainWindow2 window = new MainWindow2(application, application.getSettings());
            EntryFrame frame = new EntryFrame(null, window, new Item5(new FileNode2(null)));
            frame.buildUi();
            frame.setVisible(true);
            frame.pack();
        }
        catch (Exception e) {
            // The full stack trace goes to the log, while the dialog shows only the exception's
            // string form.
            Log.logger.error(Log.stackTraceOf(e));
            JOptionPane.showMessageDialog(null, String.valueOf(e), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
