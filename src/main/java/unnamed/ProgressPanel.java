package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener 
{
	  private JProgressBar progressBar;
    private JLabel statusLabel;
	  private JButton actionButton;
	  private boolean disposeOnClose = false;
	  private float progress = 0f;
    boolean cancelled = false;
    private static final String[] strings;

    // decodes the packed, encrypted string table
    static
    {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u001f';
      int key = 23;
      boolean lastPart = false;
      int index = -1;
      while ( true)
      {
        index++;
        char[] chars = packed.substring( index, index + segmentLength).toCharArray();
        for ( int i = 0; i < chars.length; i++)
        {
          int mask;
          switch ( i % 7)
          {
            case 0:
              mask = 108;
              break;
            case 1:
              mask = 118;
              break;
            case 2:
              mask = 86;
              break;
            case 3:
              mask = 16;
              break;
            case 4:
              mask = 127;
              break;
            case 5:
              mask = 28;
              break;
            default:
              mask = 30;
              break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        decoded[count++] = new String( chars).intern();
        if ( (index += segmentLength) < packedLength)
        {
          segmentLength = packed.charAt( index);
          continue;
        }
        if ( lastPart)
          break;
        // the second packed string has its own first length and key
        lastPart = true;
        packed = "";
        packedLength = packed.length();
        segmentLength = '\u000b';
        key = 95;
        index = -1;
      }
      strings = decoded;
    }

	  public void setDisposeOnClose( boolean dispose)
    { disposeOnClose = dispose; }
	  
	  public JProgressBar getProgressBar()
	  { return progressBar; }
	  
	  public JButton getActionButton()
	  { return actionButton; }
	
	  public JLabel getStatusLabel()
	  { return statusLabel; }

	  public boolean isCancelled()
	  { return cancelled; }
	  
	  public void setButtonAction( Action action)
	  {
	    if ( actionButton == null) return;
	    String innerText = actionButton.getText();
	    String tip = actionButton.getToolTipText();
	    Icon icon =  actionButton.getIcon();
	    actionButton.setAction( action);
	    // restore the previous icon
	    if ( icon != null)
		    actionButton.setIcon( icon);
	  }
	  
	  /** Hands the presses of the action button to the listener too, as to a running task's cancel handler. */
	  public void setListener( ActionListener listener)
	  {
	    if ( actionButton != null)
	      actionButton.addActionListener( listener);
	  }

	  public void setContentVisible( boolean vivible)
	  {
      if ( progressBar != null)
        progressBar.setVisible( vivible);
      if ( actionButton != null)
        actionButton.setVisible( vivible);
      if ( statusLabel != null)
        statusLabel.setVisible( vivible);
      validate();
	  }
	  
	  public void update( boolean updateProgress, boolean updateButton, boolean updateLabel, String label, int value)
	  {
	    progress = value;

      if ( progressBar != null)
      {
	      progressBar.setVisible( updateProgress);
	      progressBar.setValue( value);
      }
      
      if ( actionButton != null)
        actionButton.setVisible( updateButton);
      
      if ( statusLabel != null)
      {
        statusLabel.setText( label);
        statusLabel.setVisible( updateLabel);
      }
	    
	    validate();
	  }
	  
	  public void setLabelText( String text)
	  { statusLabel.setText( text); }
	  
	  public void setLabelVisible( boolean visible)
	  { statusLabel.setVisible( visible); }

    public ProgressPanel() { this( true); }
  
    public ProgressPanel( boolean addActionButton) 
    {
      String buttonText = "";
      if ( ! addActionButton)
      {
        String alternativeText = strings[3];
      }
      
      setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
      
      statusLabel = new JLabel( strings[5], SwingConstants.RIGHT);
      add( statusLabel);
      statusLabel.setVisible( false);
      
      progressBar = new JProgressBar( 0, 100);
      setProgressValue( 0);
      progressBar.setStringPainted( true);
      progressBar.setForeground( Theme.progressColor);
      
      UIManager.put( strings[2], Color.black);
      UIManager.put( strings[0], Color.black);
      progressBar.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(), 
          BorderFactory.createEmptyBorder(0,0,0,5)));
      add( progressBar);
       
      actionButton = new JButton();
      ImageIcon icon = IconLoader.loadIconFromNames( strings[6], strings[1], 12);
      actionButton.setIcon( icon);
      actionButton.setVisible( false);
      add( actionButton);
      setButtonAction( new EnableFlagAction( this, buttonText));
      
      setOpaque( true);
      validate();
    } // ctor
    
    public void finish()
    { 
      setCursor( null);
      if ( this.disposeOnClose == true)
        SwingStyles.toFrame( this).dispose(); 
    }

    public void addProgress( float percent)
    {
      synchronized( this) 
      {
        progress += percent; 
        progressBar.setValue( (int) progress);
      }
    }

    public void setProgress( float p)
    {
      synchronized( this) 
      {
        progress = p; 
        progressBar.setValue( (int) progress);
      }
    } 

    public void setProgressValue( int p)
    {
      synchronized( this) 
      {
        progress = p; 
        progressBar.setValue( (int) progress);
      }
    } 

    public void setProgressRatio( long tick, long total)
    {
      int percent = (int) (100.0*(double)tick/(double)total);
      synchronized( this) 
      {
        progress = percent; 
        progressBar.setValue( (int) progress);
      }
    } 

    public float getProgress()
    { return progress; }

    @Override
    public void propertyChange( PropertyChangeEvent pce) 
    {
      if ( strings[4] == pce.getPropertyName()) 
      {
        int percentage = ((Integer) pce.getNewValue()).intValue();
        setProgressValue( percentage);
      }
    }
    @Override
    public void actionPerformed( ActionEvent arg0) { }
    
    public void setIndeterminate( boolean on)
    { progressBar.setIndeterminate( on); }
    
    @Override
    public void setVisible( boolean on)
    {
      super.setVisible( on);
      progressBar.setVisible( on);
      validate();
    }
    
    public void setVisibleParts( boolean updateProgress, boolean updateButton, boolean updateLabel)
    {
      super.setVisible( updateProgress || updateButton || updateLabel);
      if ( progressBar != null)
        progressBar.setVisible( updateProgress);
      if ( actionButton != null)
        actionButton.setVisible( updateButton);
      if ( statusLabel != null)
        statusLabel.setVisible( updateLabel);
      validate();
    }

    public static boolean isReady( ProgressPanel progress)
    {
      boolean aborting = (progress != null && progress.isCancelled()) ;
      return aborting;
    }
    
    public static void start( ProgressPanel progress, String text, double maxValue)
    { 
      if ( progress != null) 
      {
        progress.cancelled = false;
        progress.update( true, true, true, text, 0);
        setProgressTo( progress, maxValue);
      }
    } 
    
    public static void dismiss( ProgressPanel progress)
    {
      if ( progress != null)
      {
        progress.setContentVisible( false);
      }
    }
    
    public static void advanceBy( ProgressPanel progress, double value)
    { 
      if ( progress != null)
      {
        progress.addProgress( (float) value);
      }
    }
    
    public static void setProgressTo( ProgressPanel progress, double value)
    { 
      if ( progress != null)
      {
        progress.setProgressValue( (int) value);
      }
    }
    
    public static double progressOf( ProgressPanel panel)
    {
      double value = 0.0;
      if ( panel != null)
      {
        value = panel.progress;
      }
      return value;
    }
}
