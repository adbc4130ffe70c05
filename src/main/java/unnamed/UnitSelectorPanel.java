/*
 * A Swing panel that nudges the current selection along one axis of the manipulator's frame. A
 * spinner editor holds a step in length or angle units, chosen by the mode. Three grouped toggles
 * pick the axis tag, and the minus and plus buttons call applyStep with -1 or +1. applyStep reads
 * the step through getValue and drives the Manipulator through prepare, move and commit. Observers
 * registered with Formats rebuild the editor and label when unit formats change. Static state
 * (suppressed, selectedState, toggleAction, the axis tags) is shared by every instance and set up,
 * with the string table, in the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public
class UnitSelectorPanel
	extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JPanel container;
	
	/**
	 * Set while notifyPayloadHandlers runs, so a handler that triggers another notification does
	 * not re-enter the loop.
	 */
	private boolean notifying = false;
	
	/**
	 * Assigned in the static initializer from the string table; applyStep compares currentTag
	 * against these three tags to choose an axis.
	 */
	public static final String TAG_X;
	
	public static final String TAG_Y;
	
	public static final String TAG_Z;
	
	public static final int MODE_LENGTH = 1; 
	
	public static final int MODE_ANGLE = 2;
	
	private Application2  application = null;
	
	private final EventListenerList listeners = new EventListenerList();
	
	/**
	 * Replaced on each createEditor call; getValue, refreshLabel and refreshFields all read it, so
	 * it must be set before they run.
	 */
	public BoundEditor editor;

	private JButton decrementButton;

	private JButton incrementButton;
	
	/**
	 * Left and right inset applied to both step buttons.
	 */
	private int buttonMargin = 1;

	private JPanel buttonPanel;

	private JToggleButton firstToggle;
	
	private JToggleButton secondToggle;
	
	private JToggleButton thirdToggle;

	/**
	 * Makes the three axis toggles mutually exclusive; boundToggle is not part of the group.
	 */
	private final ButtonGroup toggleGroup = new ButtonGroup();

	private JPanel labelPanel;

	private JLabel label;
	
	/**
	 * Fixed at construction; selects the editor kind in createEditor and the unit conversion in
	 * getValue.
	 */
	private final DebugFlags mode;
	
	private Settings2 settings = AppSettings.getInstance();

	private JToggleButton boundToggle;

	/**
	 * Static and shared, so every panel's boundToggle is synced from the same flag, at
	 * construction and whenever a panel becomes visible.
	 */
	public static boolean selectedState;
	
	public void addPayloadHandler( final PayloadHandler p )
	{
		listeners.add( PayloadHandler.class, p );
	}

	public void removePayloadHandler( final PayloadHandler p )
	{
		listeners.remove( PayloadHandler.class, p );
	}

	public PayloadHandler[] getPayloadHandlers()
	{
		return listeners.getListeners( PayloadHandler.class );
	}

	public Settings2 getSettings() {
		return settings;
	}

	public void setSettings(Settings2 settings) {
		this.settings = settings;
	}

	
	/**
	 * Converts the editor's measure according to the mode in the switch; a mode matching neither
	 * case keeps the editor's own unit. A null result makes applyStep return without moving
	 * anything.
	 */
	public Double getValue()
	{
		boolean suppress = isActive();

		Measure2 value = editor.getMeasure();
		
		switch( mode ) {
			case TRANSLATE:
				value = value.convert( LengthUnit.METRE );
				break;
			case ROTATE:
				value = value.convert( AngleUnit.RADIAN );

				if( !suppress ) {
					value = value.convert( LengthUnit.METRE );
				}
				break;
		}
		
		if( value != null ) {
			return value.doubleValue();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns factor, which starts at 1.0.
	 */
	public double getFactor()
	{
		return factor;
	}	
	
	/**
	 * Builds a nested layout: container receives the toggle panel, decrement button, editor,
	 * increment button and label panel in that order of adding. An exception during setup is
	 * logged at debug level and not rethrown, so the panel may be left partly built.
	 */
	public UnitSelectorPanel( final Application2 a, String title, final int style, int mask, final DebugFlags mode )
	{
		super();
		setBorder( null );
		
		this.mode = mode;
		this.application = a;
		
		try {
			container = new JPanel();
			final UnitSelectorPanel r = this;
			setLayout( new MigLayout( strings[17], strings[34], strings[48]) );
			
			setPreferredSize( new Dimension(159, 86) );

			
			container.setLayout( new MigLayout(strings[36], strings[11], strings[42]) );
			r.add( container, strings[3] );
			
			decrementButton = new JButton("");
			
			decrementButton.setIcon( IconLoader.loadIconFromNames( strings[6], strings[18], 16) );
			
			decrementButton.setMargin( new Insets(0, buttonMargin, 0, buttonMargin) );
			
			decrementButton.addActionListener( e->applyStep(-1) );

			buttonPanel = new JPanel();
			container.add( buttonPanel, strings[40] );
			buttonPanel.setLayout( new MigLayout(strings[36], strings[23], strings[27]) );

			final String iconBase = strings[12];
			
			boundToggle = new JToggleButton("");
			boundToggle.setToolTipText( new Messages( strings[43] ).toString() );
			boundToggle.setSelected( false );
			boundToggle.setOpaque( true );
			boundToggle.setMargin( new Insets(0, 0, 0, 0) );
			boundToggle.setContentAreaFilled( true );
			boundToggle.setBorderPainted( true );
			
			boundToggle.setIcon( IconLoader.loadIconFromNames( iconBase, strings[10], 24));
			boundToggle.setSelectedIcon( IconLoader.loadIconFromNames( iconBase, strings[50], 24));

			buttonPanel.add( boundToggle, strings[54] );
			
			boundToggle.addActionListener( toggleAction );
			
			// setSelected does not fire ActionEvents, so syncing from selectedState here does not
			// run toggleAction.
			boundToggle.setSelected( selectedState );
			
			firstToggle = new JToggleButton("");
			// The first toggle starts selected with currentTag set to TAG_X, so the initial axis
			// and the selected button agree.
			firstToggle.setSelected( true );
			currentTag = TAG_X;
			
			toggleGroup.add( firstToggle );
			
			firstToggle.setIcon( IconLoader.loadIconFromNames( iconBase, strings[37], 24) );
			firstToggle.setSelectedIcon( IconLoader.loadIconFromNames( iconBase, strings[9], 24) );
			firstToggle.setToolTipText( strings[29] );
			firstToggle.setMargin( new Insets(0, 0, 0, 0) );
			firstToggle.setBorderPainted( false );
			firstToggle.setOpaque( true );
			firstToggle.setContentAreaFilled( false );
			
			// Each axis toggle stores its own table entry in currentTag and refreshes the label;
			// applyStep later matches that value against the three tags.
			firstToggle.addActionListener( e->{
				currentTag = strings[56];
				refreshLabel();
			});
			
			buttonPanel.add( firstToggle, strings[55] );
			

			secondToggle = new JToggleButton("");
			toggleGroup.add( secondToggle );
			
			secondToggle.setIcon( IconLoader.loadIconFromNames( iconBase, strings[49], 24) );
			secondToggle.setSelectedIcon( IconLoader.loadIconFromNames( iconBase, strings[33], 24) );
			secondToggle.setToolTipText( strings[51] );
			secondToggle.setMargin( new Insets(0, 0, 0, 0) );
			secondToggle.setBorderPainted( false );
			secondToggle.setFocusPainted( true );
			secondToggle.setOpaque( true );
			secondToggle.setContentAreaFilled( false );
			
			secondToggle.addActionListener( e->{
				currentTag = strings[4];
				refreshLabel();
			});
			
			buttonPanel.add( secondToggle, strings[14] );
			

			thirdToggle = new JToggleButton("");
			toggleGroup.add( thirdToggle );
			
			thirdToggle.setIcon( IconLoader.loadIconFromNames( iconBase, strings[16], 24) );
			thirdToggle.setSelectedIcon( IconLoader.loadIconFromNames( iconBase, strings[28], 24) );
			thirdToggle.setToolTipText( strings[7] );
			thirdToggle.setMargin( new Insets(0, 0, 0, 0) );
			thirdToggle.setBorderPainted( false );
			thirdToggle.setFocusPainted( true );
			thirdToggle.setOpaque( true );
			thirdToggle.setContentAreaFilled( false );
			
			thirdToggle.addActionListener( e->{
				currentTag = strings[25];
				refreshLabel();
			});

			buttonPanel.add( thirdToggle, strings[24] );
			
			container.add( decrementButton, strings[52] );
			

			SelectionManager.getCurrentSelectedItem();
			
			// Initial step of 1 in the mode's default unit; this must happen before refreshLabel,
			// which reads the editor.
			createEditor( 1f );
			
			incrementButton = new JButton("");
			
			incrementButton.addActionListener( e->applyStep(1) );
			
			incrementButton.setMargin( new Insets(0, buttonMargin, 0, buttonMargin) );
			incrementButton.setIcon( IconLoader.loadIconFromNames( strings[32], strings[46], 16) );
			
			container.add( incrementButton, strings[22] );
			
			labelPanel = new JPanel();
			container.add( labelPanel, strings[47] );
			labelPanel.setLayout( new MigLayout(strings[36], strings[13], strings[2]) );
			
			label = new JLabel("");
		
			labelPanel.add( label, strings[53] );
			
			// Both observers rebuild the editor whatever the mode, so a change to either unit
			// format recreates it.
			Formats.addObserver( this::rebuildEditor, UnitKind.LENGTH.getKey() );
			Formats.addObserver( this::rebuildEditor, UnitKind.ANGLE.getKey() );
			
			refreshLabel();
			
			// Resyncs boundToggle with the shared selectedState each time the panel becomes
			// showing, picking up changes made while it was hidden.
			addHierarchyListener( e->{
				if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() ) {
					boundToggle.setSelected( selectedState );
				}
			});
			
		} catch (Exception e) {
			Log.logger.debug( Log.describe(e) );
		}
	}
	
	/**
	 * Writes the measure's unit text into each JTextField that is a direct child of the editor
	 * component; fields nested deeper are not reached.
	 */
	public void refreshFields()
	{
		final Component[] components = editor.getComponent().getComponents();
		
		for( Component component : components ) {
			
			if( component instanceof JTextField ) {
				final JTextField field = (JTextField) component;
				
				field.setText( editor.getMeasure().getUnit().toText() );
				
			}
		}
	}
	
	/**
	 * Swaps the editor for one whose initial value is the old measure's number as a float, so the
	 * number carries over while the unit becomes the current default.
	 */
	public void rebuildEditor()
	{
		container.remove( editor.getInputComponent() );
		createEditor( editor.getMeasure().floatValue() );
		refreshLabel();
	}

	/**
	 * Only TRANSLATE and ROTATE build an editor; for any other mode the previous editor stays in
	 * place. Each call also registers a refreshFields observer for the matching unit kind.
	 */
	private void createEditor( float step )
	{
		if( mode == DebugFlags.TRANSLATE ) {
			editor = SwingStyles.createControl( ControlType.LENGTH, LengthUnit.getDefault(), step, strings[1], null );
			Formats.addObserver( this::refreshFields, UnitKind.LENGTH.getKey() );
		} else if( mode == DebugFlags.ROTATE ) {
			editor = SwingStyles.createControl( ControlType.ANGLE, AngleUnit.getDefault(), step, strings[30], null );
			Formats.addObserver( this::refreshFields, UnitKind.ANGLE.getKey() );
		}
		
		((NumberSpinner)editor.getComponent()).addChangeListener( new ChangeHandler( this ) );
		
		container.add( editor.getComponent(), strings[21] );
	}

	/**
	 * The label comes from a format pattern built from two table entries around a looked-up
	 * message, filled with the unit text and the axis key. The tooltip text depends on the
	 * handle's mode, stays empty for other modes, and is combined with the measure type's name.
	 */
	public void refreshLabel()
	{
		final TransformHandle handle = TransformHandle.getInstance();
		
		boolean suppress = isSuppressed();
		
		String toolTip = "";
		
		switch( handle.mode ) {
			case TRANSLATE:
				toolTip = strings[38];
				break;
				
			case ROTATE:
				toolTip = strings[8];
				break;
			default:
				break;
		}
		
		Measure2<LengthUnit> measure = editor.getMeasure();
		
		final String pattern = new StringBuilder(strings[35])
				.append( Messages2.lookup( strings[45] ) )
				.append( strings[41] )
				.toString();
		
		// Strips one table substring from the tag before it is shown as the axis key.
		final String key = currentTag.replace( strings[26], "" );
		
		final String text = String.format( pattern, measure.getUnit().toText(), key); 
		
		label.setText( text );
		
		setToolTipText( new Messages(toolTip, ((UnitType) measure.getType()).name()).toString() );
		
		if( suppress ) {
			Guard.check( new Guard[1] );
		}
	}

	/**
	 * Returns the formatted field only for spinners using a DefaultEditor; for any other editor it
	 * prints the editor class to stderr and returns null, so callers must check.
	 */
	public JFormattedTextField findTextField( JSpinner spinner )
	{
		final JComponent editor = spinner.getEditor();

		if( editor instanceof JSpinner.DefaultEditor ) {
			return ((JSpinner.DefaultEditor)editor).getTextField();
		} else {
			System.err.println( new StringBuilder(strings[31]).append( spinner.getEditor().getClass() ).append( strings[5] ).toString() );
			return null;
		}
	}
	
	/**
	 * Returns silently if there is no manipulator, handle state or selectable, if the handle is in
	 * DEFAULT mode, if the tag matches no axis, or if the action refuses the handle.
	 */
	public void applyStep( int mult )
	{
   		final Manipulator manipulator = this.application.getManipulator();

   		if( manipulator == null ) {
   			return;
   		}

   		final HandleState state = HandleState.getState();

   		if( state == null ) {
   			return;
   		}

   		final TransformHandle handle = TransformHandle.getInstance();
   		        			
   		final Action2 action = SelectionManager.getCurrentSelectable();

   		if( action == null ) {
   			return;
   		}

   		Log.logger.debug( strings[15] + action.getName() );
   		Log.logger.debug( strings[0] + (SelectionManager.getCurrentSelectedItem() != null ? SelectionManager.getCurrentSelectedItem().describe() : "") );
   		
   		if( handle.mode == DebugFlags.DEFAULT ) {
   			return;
   		}
		
   		final AxisFrame frame = manipulator.getFrame();
   		
   		Vector3 direct = null;
   		
   		// The X direction is the frame's X negated, while Y and Z are used as given. Example: a
   		// 0.5 m step with the decrement button moves by -0.5 along -X, which is +0.5 along X.
   		if( currentTag.equals( TAG_X ) ) {
			direct = new Vector3( frame.getX() );
			direct.negate();
   		} else if( currentTag.equals( TAG_Y ) ) {
			direct = new Vector3( frame.getY() );
   		} else if( currentTag.equals( TAG_Z ) ) {
			direct = new Vector3( frame.getZ() );
   		}
   		
   		if( direct == null ) {
   			return;
   		}
   		
   		if( action.acceptsHandle( handle, null ) ) {						
				final Double value = getValue();

				if( value == null ) {
					return;
				}

				// prepare, move and commit must run in this order; commit takes the result held in
				// the same HandleState that move received.
				manipulator.prepare( action, handle.mode, handle.cursor );
				manipulator.move( action, direct, value * mult, state );
				Manipulator.commit( action, state.getResult(), true );
   		}
	}

	private String currentTag = UnitSelectorPanel.TAG_X;
	
	private int unitStep = 1;

	private double factor = 1.0;
	
	/**
	 * One EventPayload is shared by all handlers and created only when at least one handler
	 * exists. An exception from a handler ends the loop and is logged as an error.
	 */
	void notifyPayloadHandlers()
	{
		try {
			
			if( !notifying ) {
				notifying = true;
				
				PayloadHandler[] handlers = getPayloadHandlers();
				EventPayload payload = null;
				
				for( PayloadHandler h : handlers ) {
					
					if( payload == null ) {
						payload = new EventPayload( this );
					}
					
					h.handle( payload );
				}
				
				notifying = false;
			}
		} catch (Exception e1) {
			Log.logger.error(new StringBuilder(strings[19]).append(e1.getMessage()).toString());
		}

		// Clearing the flag again after the catch ensures a failed notification does not block
		// later ones.
		notifying = false;
	}

	/**
	 * Static, so suppression applies to every panel at once; isActive returns its negation.
	 */
	private static boolean suppressed;
	
	
	private static Action toggleAction;
	
	public static void setSuppressed( boolean b )
	{
		suppressed = b;
	}
	
	public static boolean isSuppressed()
	{
		return suppressed;
	}

	public static
	boolean isActive()
	{
		if( !isSuppressed() ) {
			return true;
		} else {
			return false;
		}
	}
	


	/**
	 * 57 entries filled by the static initializer; the indices supply layout constraints, icon
	 * names, tooltips and message keys used throughout the class.
	 */
	private static final String[] strings;

	// Decodes the string table, then sets up the static state that depends on it.
	static {
		String[] decoded = new String[57];
		int count = 0;
		// Cleared before the table is built, so isSuppressed and isActive have a defined value
		// from class load.
		setSuppressed( false );
		String packed = "";
		int packedLength = "".length();
		// Each chunk's length is read as a char, taken from the position right after the previous
		// chunk ends.
		char chunkLength = '\u0010';
		int position = -1;
		outer: while( true ) {
			int key = 18;
			position++;
			String chunk = packed.substring( position, position + chunkLength );
			int stage = -1;
			while( true ) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					// Each character is XORed with key ^ mask, where the mask cycles through seven
					// constants by character index.
					switch( index % 7 ) {
						case 0:
							mask = 95;
							break;
						case 1:
							mask = 18;
							break;
						case 2:
							mask = 127;
							break;
						case 3:
							mask = 106;
							break;
						case 4:
							mask = 71;
							break;
						case 5:
							mask = 81;
							break;
						default:
							mask = 14;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while( index < chars.length );
				String value = new String( chars ).intern();
				// Stage -1 handles the first packed segment with key 18. When that segment runs
				// out, the state is reset for a second segment, read with key 68 under stage 0.
				switch( stage ) {
					case 0:
						decoded[count++] = value;
						if( (position += chunkLength) < packedLength ) {
							chunkLength = packed.charAt( position );
							break;
						}
						// The table and the static fields that depend on it are assigned only
						// after the last chunk of the second segment, so the tags and toggleAction
						// see a complete table.
						strings = decoded;
						TAG_Z = strings[44];
						TAG_Y = strings[20];
						TAG_X = strings[39];
						selectedState = false;
						toggleAction = new ToggleAction( null );
						break outer;
					default:
						decoded[count++] = value;
						if( (position += chunkLength) < packedLength ) {
							chunkLength = packed.charAt( position );
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u001c';
						position = -1;
						break;
				}
				key = 68;
				position++;
				chunk = packed.substring( position, position + chunkLength );
				stage = 0;
			}
		}
	}
}
