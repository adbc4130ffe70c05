/*
 * Derives an AxisFrame for an Element2, oriented to one of six named views, under one left- or
 * right-handed switch. An instance reads the current view name and lock state from a
 * ModelViewPanel found on its host, then calls the static computeAlignedFrame. Depending on the
 * name, computeAlignedFrame either rebuilds the axes from the element's axes through
 * buildFrameTolerant or buildFrame, or takes the element's indexed frame and reorients its X and Y
 * axes by quarter or half turns. The view names are filled once by the static initializer, and the
 * handedness flag is static and shared by every caller.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class AxisAligner
{
  /**
   * Keeps the viewer only when it is a ModelViewPanel; otherwise node stays null and sizeX, sizeY
   * and sizeZ keep their defaults of 1, 2 and -1.
   */
  public AxisAligner( Appearance2 host )
  {
    this.host = host;
    if ( (this.host.getViewer() instanceof ModelViewPanel) )
    {
      this.node = ((ModelViewPanel) host.getViewer());
      this.sizeX = this.node.getViewKind();
      this.sizeY = this.node.getDisplayKind();
      this.sizeZ = this.node.getViewModeIndex();
    }
  }

  public boolean hasNode()
  {
    if( this.node != null )
      return true;
    return false;
  }

  /**
   * Returns null when there is no ModelViewPanel or it names no current view; otherwise the
   * panel's lock state decides whether the tolerant axis comparison is tried first.
   */
  public AxisFrame computeFrame( Element2 e )
  {
    String id = null;
    boolean locked = false;
    if( this.node != null )
      id = this.node.currentViewName();
    if( id == null )
      return null;
    if( this.node != null )
    {
      locked = this.node.isLocked();
      return computeAlignedFrame( e, id, locked );
    }
    return computeAlignedFrame( e, id, locked );
  }

  /**
   * Builds a frame at the element's origin whose X and Y axes are picked from the element's axes
   * with exact comparisons; view 1 has its own layout, and every other value, including the 2
   * passed by computeAlignedFrame, uses the case 0 layout.
   */
  private static AxisFrame buildFrame( Element2 e, int view )
  {
    if( e == null )
      return null;

    Vector32 defX, defZ;
    defX = Geometry2.identity();

    Point32 orgSrc;
    Vector3 relX, relY, relZ;
    Vector32 axeX, axeY;
    orgSrc = e.getOrigin();
    relX = e.getXAxis();
    relY = e.getYAxis();
    relZ = e.getZAxis();

    // The Z axis counts as vertical only when its y component is exactly plus or minus 1, and then
    // the Y axis comes from defX instead of the element.
    boolean swap = Math.abs( relZ.y ) == 1.0;

    AxisFrame result = new AxisFrame();
    result.setOrigin( (Tuple3d) orgSrc );

    axeX = axeY = defZ = null;
    switch( view )
    {
    case 1:
      if( swap )
      {
        axeX = new Vector32( relX );
        // defZ is the same object as axeX, so changing defZ below flips the X axis that is passed
        // to setAxes.
        defZ = axeX;
        // Both tests pass only when x is exactly 1, so an X axis along +x is reversed and one
        // along -x is kept.
        if( (Math.abs( axeX.x ) == 1) && (axeX.x == 1) )
        {
          defZ.set( -defZ.x, -defZ.y, -defZ.z );
        }
        axeY = defX;
      }
      else
      {
        // Example: relZ = (1,0,0) and relX = (0,0,1) flip the X axis to (-1,0,0), set dir = -1 and
        // give Y = relX = (0,0,1); without the flip, Y = -relX.
        axeX = new Vector32( relZ );
        defZ = axeX;
        int dir = 1;
        if( (Math.abs( axeX.x ) == 1) && (axeX.x == 1) )
        {
          defZ.set( -defZ.x, -defZ.y, -defZ.z );
          dir = -1;
        }
        axeY = new Vector32( (float) (-dir * relX.x), (float) (-dir * relX.y), (float) (-dir * relX.z) );
      }
      break;
    case 0:
    default:
      if( swap )
      {
        axeX = new Vector32( relY );
        defZ = axeX;
        if( (Math.abs( axeX.x ) == 1) && (axeX.x == 1) )
        {
          defZ.set( -defZ.x, -defZ.y, -defZ.z );
        }
        axeY = defX;
      }
      else
      {
        axeX = new Vector32( relZ );
        defZ = axeX;
        int dir = 1;
        if( (Math.abs( axeX.x ) == 1) && (axeX.x == 1) )
        {
          defZ.set( -defZ.x, -defZ.y, -defZ.z );
          dir = -1;
        }
        // Unlike view 1, Y keeps relY's direction unless the X axis was flipped.
        axeY = new Vector32( (float) (dir * relY.x), (float) (dir * relY.y), (float) (dir * relY.z) );
      }
      break;
    }
    result.setAxes( axeX, axeY, false, false );

    return result;
  }

  /**
   * Like buildFrame, but takes the axes from the element's own frame and compares them with a tolerance.
   */
  private static AxisFrame buildFrameTolerant( Element2 e, int view )
  {
    if( e == null )
      return null;

    Vector32 defX, defZ;
    defX = Geometry2.identity();

    Point32 orgSrc;
    Vector3 relX, relY, relZ;
    Vector32 axeX, axeY;

    // A missing frame returns null, which computeAlignedFrame treats as the cue to fall back to
    // buildFrame.
    AxisFrame f = e.getAxisFrame();
    if( f == null )
      return null;

    orgSrc = f.getPosition();
    relX = f.getX();
    relY = f.getY();
    relZ = f.getZ();

    // The vertical and unit tests use 0.999 here, so relZ.y = 0.9995 selects the swap branch,
    // which buildFrame would not.
    double d = 0.999;
    boolean swap = Math.abs( relZ.y ) > d;

    AxisFrame result = new AxisFrame();
    result.setOrigin( (Tuple3d) orgSrc );

    axeX = axeY = defZ = null;
    switch( view )
    {
    case 1:
      if( swap )
      {
        axeX = new Vector32( relX );
        defZ = axeX;
        if( (Math.abs( axeX.x ) > d) && (axeX.x > d) )
        {
          defZ.negate();
        }
        axeY = defX;
      }
      else
      {
        axeX = new Vector32( relZ );
        defZ = axeX;
        int dir = 1;
        if( (Math.abs( axeX.x ) > d) && (axeX.x > d) )
        {
          defZ.negate();
          dir = -1;
        }
        axeY = new Vector32( (float) (-dir * relX.x), (float) (-dir * relX.y), (float) (-dir * relX.z) );
      }
      break;
    case 0:
    default:
      if( swap )
      {
        axeX = new Vector32( relY );
        defZ = axeX;
        if( (Math.abs( axeX.x ) > d) && (axeX.x > d) )
        {
          defZ.negate();
        }
        axeY = defX;
      }
      else
      {
        axeX = new Vector32( relZ );
        defZ = axeX;
        int dir = 1;
        if( (Math.abs( axeX.x ) > d) && (axeX.x > d) )
        {
          defZ.negate();
          dir = -1;
        }
        axeY = new Vector32( (float) (dir * relY.x), (float) (dir * relY.y), (float) (dir * relY.z) );
      }
      break;
    }
    result.setAxes( axeX, axeY, true, true );
    return result;
  }

  /**
   * Returns a frame for the given element aligned to the named view, or null when the view is not handled
   * or no frame is available.
   */
  public static AxisFrame computeAlignedFrame( Element2 e, String view, boolean flexible )
  {
    final double stdtolerance = 0.99;
    // rightToLeft is true in the default right-handed mode and false after setLeftHanded(true).
    final boolean rightToLeft = isRightHanded();

    AxisFrame result;
    int i, y;

    if( e == null )
      return null;

    result = null;

    i = 0;
    // view must be non-null because equals is called on it; computeFrame ensures this for its own
    // calls.
    if( view.equals( viewNames[1] ) || view.equals( viewNames[2] ) )
    {
      // i becomes 1 only when view also equals viewNames[4]; any other match gives 2, which both
      // frame builders treat as their default layout.
      i = (view.equals( viewNames[4] ) ? 1 : 2);
      if( flexible )
        result = buildFrameTolerant( e, i );
      // A null from the tolerant build, for example for an element without its own frame, retries
      // with the exact build.
      if( result == null )
        result = buildFrame( e, i );
    }
    else if( view.equals( viewNames[0] ) || view.equals( viewNames[5] ) )
    {
      i = (view.equals( viewNames[3] ) ? 1 : 2);
      // Uses the same index rule as above, keyed on viewNames[3]; the element's indexed frame
      // supplies the starting axes.
      AxisFrame f = e.getAxisFrame( i );
      if( f == null )
        return null;

      result = new AxisFrame();
      // For index 1 in right-handed mode the copied frame is used as is; in every other case the
      // origin and axes are reset from f with the X axis reversed.
      if( i == 1 )
      {
        result.copyFrom( f );
      }
      if( (i != 1) || !rightToLeft )
      {
        result.setOrigin( (Tuple3f) f.getOrigin32() );
        Vector32 t = f.getXAxis32();
        t = new Vector32( t );
        t.negate();
        result.setAxes( t, e.getAxisFrame( i ).getYAxis32(), false, false );
      }

      // The reorientation below runs only when Z is not near vertical; a near-vertical Z goes
      // straight to the final check on the Y axis's z component.
      if( Math.abs( result.getZAxis32().y ) < stdtolerance )
      {
        Vector3 rx = new Vector3( result.getXAxis32() );
        Vector3 ry = new Vector3( result.getYAxis32() );

        y = 0;
        int dir = 0;
        // dir records whether the near-vertical X axis points up (1) or down (-1).
        if( Math.abs( rx.y ) > stdtolerance )
        {
          y = 1;
          dir = (rx.y > 0) ? 1 : -1;
        }
        // when right-handed, a vertical X axis takes precedence over a downward Y axis
        if( ((y == 0) || !rightToLeft) && (Math.abs( ry.y ) > stdtolerance) && (ry.y < 0) )
        {
          y = 2;
        }

        switch( y )
        {
        case 1:
          Vector3 tx, ty;

          // Example, right-handed: rx = (0,1,0) and ry = (-1,0,0) give tx = (1,0,0) and ty =
          // (0,1,0), a quarter turn that makes Y point up; a downward X uses tx = ry and ty = -rx
          // instead.
          if( dir == 1 )
          {
            tx = new Vector3( -ry.x, -ry.y, -ry.z );
            ty = new Vector3( rx );
            if( !rightToLeft )
            {
              tx = new Vector3( ry );
              ty = new Vector3( -rx.x, -rx.y, -rx.z );
            }
          }
          else
          {
            tx = new Vector3( ry );
            ty = new Vector3( -rx.x, -rx.y, -rx.z );
          }
          result.setAxes( tx, ty, false, false );

          // In left-handed mode the quarter turn is replaced by reversing both original axes.
          if( !rightToLeft )
          {
            rx.negate();
            ry.negate();

            result.setAxes( rx, ry, false, false );
          }
          break;
        case 0:
        case 2:
          // A Y axis pointing down gets a half turn about Z by reversing both X and Y.
          if( y == 2 )
          {
            rx.negate();
            ry.negate();
            result.setAxes( rx, ry, false, false );
          }
          break;
        }

        // Right-handed results end here; left-handed ones also go through the check below.
        if( rightToLeft )
          return result;
      }

      Vector3 rx, ry, rx1;

      rx = new Vector3( result.getXAxis32() );
      ry = new Vector3( result.getYAxis32() );
      // Keeps Y from pointing toward negative z: for example, ry = (0,0,-1) becomes (0,0,1), and X
      // is reversed with it so both turn together.
      if( ry.z < 0 )
      {
        rx1 = new Vector3( -rx.x, -rx.y, -rx.z );
        ry.negate();
        result.setAxes( rx1, ry, false, false );
      }
    }

    return result;
  }

  /**
   * The flag is static, so a change affects every later computeAlignedFrame call from every
   * instance.
   */
  public static void setLeftHanded( boolean flag )
  {
    leftHanded = flag;
  }

  public static boolean isLeftHanded()
  {
    return leftHanded;
  }

  public static boolean isRightHanded()
  {
    return !isLeftHanded();
  }

  /**
   * Filled from the panel's view kind, display kind and view mode index when the constructor finds
   * a ModelViewPanel.
   */
  public int sizeX = 1, sizeY = 2, sizeZ = -1;
  public Appearance2 host;
  /**
   * Null when the host's viewer is not a ModelViewPanel, which makes computeFrame return null.
   */
  public ModelViewPanel node;

  private static boolean leftHanded;
  /**
   * Six entries, set once by the static initializer and matched with equals in
   * computeAlignedFrame.
   */
  private static final String[] viewNames;

  // XOR-decodes the string constants
  static
  {
    // Sets the default right-handed mode before any call can read the flag.
    setLeftHanded( false );

    String[] decoded = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 4;
    // pos starts at -1 so that the increment at the top of the loop lands on the first character
    // of each chunk; after a chunk, pos points at the character whose code gives the next chunk's
    // length.
    int pos = -1;
    int key = 54;
    boolean lastBlock = false;
    while( true )
    {
      pos++;
      char[] ca = packed.substring( pos, pos + partLength ).toCharArray();
      int j = 0;
      do
      {
        int mask;
        // Each character is XORed with key ^ mask, and the mask cycles with the character index
        // modulo 7.
        switch( j % 7 )
        {
        case 0:
          mask = 39;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 13;
          break;
        case 3:
          mask = 120;
          break;
        case 4:
          mask = 84;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 39;
        }
        ca[j] = (char) (ca[j] ^ (key ^ mask));
        j++;
      }
      while( j < ca.length );
      // Each decoded chunk becomes the next viewNames entry, in order.
      decoded[count++] = new String( ca ).intern();
      pos += partLength;
      if( pos < packedLength )
      {
        partLength = packed.charAt( pos );
      }
      else if( !lastBlock )
      {
        // When the first packed string runs out, decoding continues once with a second string,
        // chunk length and key; after that the loop ends.
        packed = "";
        packedLength = packed.length();
        partLength = 17;
        pos = -1;
        key = 124;
        lastBlock = true;
      }
      else
      {
        break;
      }
    }
    viewNames = decoded;
  }

}
