package unnamed;

import javax.swing.JFrame;

class ShotPanelLauncher implements Runnable {

    @Override
    public void run() {
        try {
            JFrame frame = new JFrame();
            frame.getContentPane().add(new ShotPanel(null, null));
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
