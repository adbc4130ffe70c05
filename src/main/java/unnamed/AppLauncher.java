package unnamed;

import javax.swing.JFrame;

/**
 * Shows an {@link OptionsPanel2} in a frame of its own, for the panel's main method.
 */
class AppLauncher implements Runnable {

  @Override
  public void run()
  {
    final JFrame frame = new JFrame();
    frame.getContentPane().add( new OptionsPanel2( null, null, true));
    // Packing before showing opens the frame at the panel's preferred size.
    frame.pack();
    // Closing the frame ends the whole virtual machine, not only the window.
    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
    frame.setVisible( true);
  }
}
