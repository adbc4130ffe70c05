/*
 * A Runnable that shows the parent window's progress bar in indeterminate mode with a fixed label
 * built when the class loads.
 */
package unnamed;

class ShowPanelTask implements Runnable
{
  ShowPanelTask( MainWindow5 parent )
  {
    this.window = parent;
  }

  @Override
  public void run()
  {
    // Only a hidden bar is set up, so running this again while the bar is visible leaves its label
    // and mode as they are.
    if( !this.window.progressBar.isVisible() )
    {
      this.window.progressBar.setVisible( true );
      this.window.progressBar.setLabelText( label );
      this.window.progressBar.setIndeterminate( true );
    }
  }

  final MainWindow5 window;
  private static final String label;

  // XOR-decodes the string constant
  static
  {
    // Each character of the label is XORed with key ^ mask, and the mask cycles by character index
    // modulo 7.
    char[] ca = "".toCharArray();
    int key = 81;
    int j = 0;
    do
    {
      int mask;
      switch( j % 7 )
      {
      case 0:
        mask = 2;
        break;
      case 1:
        mask = 90;
        break;
      case 2:
        mask = 30;
        break;
      case 3:
        mask = 64;
        break;
      case 4:
        mask = 10;
        break;
      case 5:
        mask = 57;
        break;
      default:
        mask = 108;
      }
      ca[j] = (char) (ca[j] ^ (key ^ mask));
      j++;
    }
    while( j < ca.length );
    label = new String( ca ).intern();
  }
}
