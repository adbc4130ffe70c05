/*
 * Runnable that applies the theme named by LookAndFeelThemes, then shows a frame holding a new
 * SettingsPanel2; any exception is logged at debug level rather than propagated.
 */
package unnamed;

import javax.swing.JFrame;

class MainFrameLauncher2 implements Runnable {

    @Override
    
    public void run() {
        try {
            {
                // The look and feel is set before any component is created, so the frame and panel
                // get its UI delegates.
                LookAndFeelThemes.applyThemeByName(LookAndFeelThemes.getThemeName());
                final JFrame jFrame = new JFrame();
                final SettingsPanel2 SettingsPanel2 = new SettingsPanel2();

                jFrame.getContentPane().add(SettingsPanel2);
                // pack sizes the frame to the panel's preferred size before it is shown.
                jFrame.pack();

                jFrame.setVisible(true);
                jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }

    }
}
