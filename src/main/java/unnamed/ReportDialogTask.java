/*
 * A Runnable that finishes a long operation in the parent window. It hides the progress bar, posts
 * a completion message and records the elapsed time since the window's startTime in both the
 * window log and the shared logger. It then shows the whole log in a text dialog and commits the
 * scene view if there is one.
 */
package unnamed;

class ReportDialogTask implements Runnable
{
  ReportDialogTask( MainWindow5 parent )
  {
    this.window = parent;
  }

  @Override
  public void run()
  {
    this.window.progressBar.setVisible( false );

    Messages msg = new Messages( lookupKeys[4] );
    this.window.host.getEventDispatcher().post( msg, 3, null );

    // The elapsed milliseconds are rounded by DateTimes before formatting, and the same time text
    // goes to both logs.
    long elapsedTime = DateTimes.roundValue( System.currentTimeMillis() - this.window.startTime );

    String timeStr = DateTimes.formatDuration( elapsedTime );
    this.window.log.addEntry( lookupKeys[1], lookupKeys[0] + timeStr );
    Log.logger.info( lookupKeys[6] + timeStr );

    // The entries are added before dump so that the dialog text includes them.
    this.window.log.addEntry( lookupKeys[3], lookupKeys[5] );
    String text = this.window.log.dump();
    TextDialog dlg = new TextDialog( Messages.format( lookupKeys[7], new Object[0] ), msg.toString(), text, this.window );
    // The dialog content is written to a file named by a looked-up key before the dialog is shown.
    dlg.saveToFile( lookupKeys[2] );
    dlg.setVisible( true );

    // When sceneView is null, only the dialog is shown.
    if( this.window.sceneView != null )
    {
      this.window.sceneView.commitView();
    }
  }

  private static final String[] lookupKeys;

  // XOR-decodes the string constants
  static
  {
    String[] decoded = new String[8];
    int count = 0;
    // Reads chunks of partLength characters and XORs each character with key ^ mask, the mask
    // cycling by index modulo 7; the character after each chunk gives the next length, and a
    // second string with its own key follows, giving eight lookupKeys in all.
    String packed = "";
    int packedLength = packed.length();
    int partLength = 26;
    int pos = -1;
    int key = 8;
    boolean lastBlock = false;
    while( true )
    {
      pos++;
      char[] ca = packed.substring( pos, pos + partLength ).toCharArray();
      int j = 0;
      do
      {
        int mask;
        switch( j % 7 )
        {
        case 0:
          mask = 45;
          break;
        case 1:
          mask = 5;
          break;
        case 2:
          mask = 82;
          break;
        case 3:
          mask = 18;
          break;
        case 4:
          mask = 32;
          break;
        case 5:
          mask = 96;
          break;
        default:
          mask = 103;
        }
        ca[j] = (char) (ca[j] ^ (key ^ mask));
        j++;
      }
      while( j < ca.length );
      decoded[count++] = new String( ca ).intern();
      pos += partLength;
      if( pos < packedLength )
      {
        partLength = packed.charAt( pos );
      }
      else if( !lastBlock )
      {
        packed = "";
        packedLength = packed.length();
        partLength = 30;
        pos = -1;
        key = 86;
        lastBlock = true;
      }
      else
      {
        break;
      }
    }
    lookupKeys = decoded;
  }

  final MainWindow5 window;
}
