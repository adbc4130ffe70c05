package unnamed;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel2 extends JPanel implements KeyFilter
{
  private Component owner = null;
  private BoundingBox2 model = new BoundingBox2();
  private final List<Consumer<BoundingBox2>> listeners = new CopyOnWriteArrayList<>();
  private JCheckBox checkBox;
  private JTextField textField;
  private JPopupMenu popupMenu;
  
  public OptionsPanel2( Component owner, BoundingBox2 frame, boolean selected) { this( owner, strings[11], frame, selected); }
  
  public OptionsPanel2( Component owner, String border, BoundingBox2 frame, boolean selected)
  {
    this.owner = owner;
    
    if ( frame == null)
    {
      this.model.includeCoordinates( -1.0, -1.0, -1.0);
      this.model.includeCoordinates(  1.0,  1.0,  1.0);
    }
    else
      setModel( frame);
    
    setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder(5,5,5,5), border));
    
    setLayout( new MigLayout( "", strings[0], strings[7]));
    
    VectorSpinnerPanel vsp1 = new VectorSpinnerPanel( strings[8]); 
    vsp1.setValue( this.model.getCenter());
    vsp1.addListener( this::applyCenter);
    add( vsp1, strings[12]);
    
    VectorSpinnerPanel vsp2 = new VectorSpinnerPanel( strings[2], false); 
    vsp2.addListener( this::applySize);
    vsp2.setValue( new Point32( this.model.getSizeX(), this.model.getSizeY(), this.model.getSizeZ()));
    add( vsp2, strings[3]);
    
    JCheckBox cb2 = new JCheckBox( strings[6]); 
    cb2.setEnabled( false);
    add( cb2, strings[1]);
    
    checkBox = new JCheckBox( strings[4], selected); 
    add( checkBox, strings[9]);
    
    textField = new JTextField();
    textField.setText( strings[10]);
    add( textField, strings[5]);
    textField.setColumns(10);

    checkBox.addActionListener( this::onCheckBoxChanged);
  }
  
  private synchronized void setModel( BoundingBox2 model)
  {
    this.model = model;
    fireListeners();
  }
  
  private void onCheckBoxChanged( ActionEvent e)
  { fireListeners(); }
    
  private void fireListeners()
  {
    // every listener gets its own copy of the model
    for ( Consumer<BoundingBox2> listener : listeners)
      listener.accept( this.model.copy());
  }
  
  public boolean addListener( Consumer<BoundingBox2> listener)
  { return listeners.add( listener); }
  
  public boolean removeListener( Consumer<BoundingBox2> listener)
  { return listeners.remove( listener); }
  
  private void applyCenter( Point32 value)
  {
    BoundingBox2 newBox = new BoundingBox2();
    Vector3 scaler = Geometry2.difference( value, model.getCenter());

    Point32 max = model.getMax();
    Point32 other = Geometry2.add( (Coordinate) model.getMin(), (Direction) scaler);
    newBox.includePoint( other);
    
    other = Geometry2.add( (Coordinate) max, (Direction) scaler);
    newBox.includePoint( other);
    setModel( newBox);
  }
  
  private void applySize( Point32 value)
  {
    BoundingBox2 newBox = new BoundingBox2();
    Point32 pos = model.getCenter();
    Vector3 scaler = new Vector3( value);
    scaler.scale( 0.5);

    Point32 min = Geometry2.add( (Coordinate) pos, (Direction) scaler);
    Point32 max = Geometry2.subtract( (Coordinate) pos, (Direction) scaler);
    newBox.includePoint( max);
    newBox.includePoint( min);
    setModel( newBox);
  }
  
  public static void main( String[] args) { EventQueue.invokeLater( new AppLauncher()); }
  public boolean isChecked() { return checkBox.isSelected(); }
  
  private static final String[] strings;

  // decodes the packed, encrypted string table
  static
  {
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u0006';
    int key = 91;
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
          mask = 24;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 94;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 15;
          break;
        case 5:
          mask = 25;
          break;
        default:
          mask = 100;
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
      segmentLength = '\r';
      key = 88;
      index = -1;
    }
    strings = decoded;
  }

  @Override
  public void setVisible( boolean value)
  {
    Application2 app = Application2.getInstance();
    if ( value == true)
    {
      if ( app != null)
        app.register( this);
      
      // prepare a popup menu
      if ( owner != null && owner.isVisible())
      {
        Point p = owner.getLocationOnScreen();
        popupMenu = new JPopupMenu();
        popupMenu.add( this);
        popupMenu.show( owner, p.x + 5, p.y + 5);
        popupMenu.addPopupMenuListener( new PopupCloseListener( this));
      }
    }
    else
    {
      if ( app != null)
        app.unregister( this);
      if ( popupMenu != null)
        popupMenu.setVisible( false);
    }
  }

  @Override
  public boolean acceptsKey( KeyEvent key)
  {
    switch ( key.getKeyCode())
    {
    case KeyEvent.VK_ESCAPE:
      return false;
    }
    return true;
  }
}
