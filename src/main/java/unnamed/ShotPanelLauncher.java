/*
 * Starts the add-on manager, sets a new ProjectReader as the selection root, and shows a ShotPanel
 * in its own frame, hosted by an options frame over a main window. Any exception on the way is
 * logged and shown in an error dialog.
 */
package unnamed;

import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class ShotPanelLauncher implements Runnable {

    @Override
    public void run() {
        try {
            AddonManager application = new AddonManager();
            application.init();
            SelectionManager.getInstance().setCurrentRoot(new ProjectReader("", Paths.get(""), false));
            OptionsFrame host = new OptionsFrame(null, new MainWindow2(application, application.getSettings()), (byte) 0);
            JFrame frame = new JFrame();
            frame.getContentPane().add(new ShotPanel(host, new Item5(new FileNode2(null))));
            frame.pack();
            frame.setVisible(true);
            // Closing this frame ends the whole JVM.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
            JOptionPane.showMessageDialog(null, String.valueOf(e), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
