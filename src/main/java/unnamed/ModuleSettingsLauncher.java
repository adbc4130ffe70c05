/*
 * Opens the module settings panel by itself: it initialises an add-on manager, builds a main
 * window over the manager and its settings, then shows the panel. Any exception is logged and
 * shown in an error dialog.
 */
package unnamed;

import javax.swing.JOptionPane;

class ModuleSettingsLauncher implements Runnable {

    @Override
    public void run() {
        try {
            AddonManager application = new AddonManager();
            application.init();
            MainWindow2 window = new MainWindow2(application, application.getSettings());
            ModuleSettingsPanel frame = new ModuleSettingsPanel(null, window, new Item5(new FileNode2(null)));
            frame.setVisible(true);
            frame.pack();
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
            JOptionPane.showMessageDialog(null, String.valueOf(e), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
