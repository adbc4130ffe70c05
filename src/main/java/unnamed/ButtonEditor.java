/*
 * Edits a 3x3 matrix as three rows, one per matrix column, each with a coloured label, a priority
 * combo box and a nested PanelEditor for that column's vector. A static block fills a string table
 * used for layouts, labels and log text, and creates an axis mapper that every instance shares,
 * holding the priority of each placement. Reads and writes go through getPropertyValue and
 * setPropertyValue, keyed by AxisProperty or CoordSystem. Column writes pass through
 * applyFromTuple, which turns the matrix into a 4x4 transform, lets AxisFrame adjust it by the
 * shared priorities and pushes the result back to the row editors. createComponent must run before
 * any method that touches comboBoxes or rowEditors, since only it fills those arrays.
 */
package unnamed;

import geometry.Matrix3f;
import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;

/**
 * Editor panel for a 3x3 matrix with one row per axis.
 * Each row has a combo box choosing the priority of that axis and an editor for the axis column.
 */
public class ButtonEditor extends BaseEditor<Matrix3f> implements PropertyProvider {
	JPanel panel;
    /**
     * One combo box per row, index 0 to 2, created in createComponent.
     */
    JComboBox< AxisPriority > comboBoxes[];
    /**
     * Nested column editors, indexed like comboBoxes and filled in createComponent; null before
     * then.
     */
    PanelEditor rowEditors[];
    /**
     * Created by ensureState in the constructor, and handed to each of the three row editors.
     */
    private ComponentState state = null;
    /**
     * Its slots change through swapSlot in updateSelection; getSlot and getSlots read it.
     */
    private static SlotTable axisMapper;	// axisMapper is shared among all instances
    /**
     * Holds 22 decoded entries, used by fixed index throughout the class.
     */
    private static final String[] strings;

    // decodes the string table, then sets up the shared axis mapper
    static {
        // Sized for every segment of both blocks; count is the next free index across blocks.
        String[] decoded = new String[22];
        int count = 0;
        String[] blocks = { "", "" };
        int[] keys = { 35, 31 };
        // Only each block's first segment length is listed here; later lengths are stored inline
        // in the data.
        int[] firstLengths = { 12, 35 };
        int[] mask = { 30, 80, 20, 126, 38, 18, 66 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int pos = 0;
            int len = firstLengths[block];
            while (true) {
                // Cuts out the current segment, starting at pos and running len characters.
                char[] chars = data.substring(pos, pos + len).toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    // Each char is XORed with the block key XORed with a mask entry cycled by
                    // index mod 7; for block 0 at index 0 that is 35 ^ 30 = 61, and index 7 wraps
                    // back to mask[0].
                    chars[idx] = (char) (chars[idx] ^ (keys[block] ^ mask[idx % 7]));
                }
                // Interning makes equal decoded strings share one instance.
                decoded[count++] = new String(chars).intern();
                pos += len;
                // Stops once the segment just read reaches the end of the block's data.
                if (pos >= data.length()) {
                    break;
                }
                // The char after a segment gives the next segment's length as its code; pos++ then
                // steps past that length char.
                len = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
        // Runs once at class load, so every editor sees the same mapper.
        axisMapper = new SlotTable();
    }

    /**
     * Returns null until createComponent has run.
     */
    public JPanel getPanel() {
		return panel;
	}
	@Override
	public String getTitle() {
		return ((strings[4]));
	}

	/**
	 * MATRIX3 is the only type the constructor accepts.
	 */
	private static final List< ControlType > supportedTypes = CollectionUtil.listOf( ControlType.MATRIX3 );

    /**
     * Rejects any context type missing from supportedTypes before ensureState creates the state
     * that the row editors share.
     */
    protected ButtonEditor( EditorContext ctx ) {
        super( ctx );
        if( !supportedTypes.contains( ctx.getType()))
            throw new IllegalArgumentException(strings[13]);
        ensureState();
    }

    @SuppressWarnings( "unchecked" )
	@Override
    protected JComponent createComponent() {
        panel = new JPanel();
        rowEditors = new PanelEditor[ 3 ];
        comboBoxes = new JComboBox[ 3 ];
        // One builder serves all rows; build() is called again for each row panel.
        LayoutBuilder b = new LayoutBuilder( strings[11], strings[9], strings[15] );
        for( int row = 0; row < 3; row++ ) {			// one row with a combo box per axis
            JPanel rowPanel = new JPanel();
            rowPanel.setLayout( b.build() );
            Column2 column;
            // Targets of type ItemGroup2 get CoordSystem column keys and all others get
            // AxisProperty keys; in both cases row 0 is X, row 1 is Y and row 2 is Z.
            if(( getTarget() instanceof ItemGroup2 )) {
				switch( row ) {
	            	case 0:
	            		column = CoordSystem.CS_AXISX;
	            		break;
	            	case 1:
	            		column = CoordSystem.CS_AXISY;
	            		break;
                    default:
                        column = CoordSystem.CS_AXISZ;
                        break;
                }
            }
            else {
            	switch(  row ) {
	            	case 0:
	            		column = AxisProperty.AXISX;
	            		break;
	            	case 1:
	            		column = AxisProperty.AXISY;
	            		break;
                    default:
                        column = AxisProperty.AXISZ;
                        break;
                }
            }
            // Message key prefix; the row number is appended, so row 1 looks up key + "1".
            String key = strings[21];
            comboBoxes[ row ] = new JComboBox<>();
            // Items are added in declaration order, so each item's index equals its ordinal, which
            // updateSelection relies on when it calls setSelectedIndex.
            for(AxisPriority p : AxisPriority.values() )
            	comboBoxes[ row ].addItem( p );
            AccessState access = getTarget().getEnabledStatus( column, null );
            // The combo is enabled only when the target reports ENABLED for this row's column.
            comboBoxes[ row ].setEnabled( access == AccessState.ENABLED );
            // The initial choice comes from the shared mapper's slot for this row index.
            comboBoxes[row].setSelectedItem( axisMapper.getSlot( row ));
            comboBoxes[row].setToolTipText(Messages.get(strings[6]));  // tool tip for the combo box
            JLabel tip = new JLabel( strings[2]	+Messages.get(key+ row) +strings[7]);
            tip.setToolTipText(new Messages(key+ row).getToolTip().toString());// tool tip for the row label

        	// Row 0 is red, row 1 a green shaded by ColorStyle.BLUE, and row 2 blue.
        	switch (row) {		// label colour per axis
	            case 0:
	            	tip.setForeground(Color.RED);
	                break;
	            case 1:
	            	tip.setForeground(SwingStyles.shadeColor( Color.GREEN, ColorStyle.BLUE ));
	                break;
                default:
                    tip.setForeground(Color.BLUE);
                    break;
            }

            rowPanel.add( tip );
            // added combo box
            rowPanel.add( comboBoxes[ row ] );
            panel.add( rowPanel );
        	PropertyBinding prop = new PropertyBinding(Messages.DEFAULT, column, this);
            // Every row editor receives this editor's single ComponentState.
            rowEditors[ row ] = new PanelEditor(prop, state, rowPanel);
            panel.add(rowEditors[row].getRootPanel());
        }
        // The listeners are attached only after all three boxes exist and their initial
        // setSelectedItem has fired, so that setup reaches no listener.
        addComboListeners();
        b = new LayoutBuilder( strings[5], strings[0], strings[18] );
        panel.setLayout(b.build());
        return panel;
    }
    
    /**
     * Indexes 0 to 2 directly, so comboBoxes must already be filled by createComponent.
     */
    protected void addComboListeners() {
		comboBoxes[0].addActionListener(new XComboListener(this));
        comboBoxes[1].addActionListener(new YComboListener(this));
		comboBoxes[2].addActionListener(new ZComboListener(this));
	}

	@Override
    public JPanel getRootPanel() {
        return( JPanel )super.getRootPanel();
    }

    @Override
    protected void updateFrom( TypedValue data ) {
        super.updateFrom(data );
        Matrix3f val = getModelValue();
        showValue( val );
    }

    @Override
    Matrix3f toDisplayValue( Matrix3f from ) {
    	if (from == null) {
    		Log.logger.error( getClass() + "" + getLabel() + strings[10] + from );
    		return null;
    	}
        Matrix3f to = null;
        switch (getType()) {
        	case MATRIX3:
        		to = TransformUtils.reflectColumns( from, true );
        		break;
        	default: 							// logs a type mismatch
                Log.logger.error( strings[1]);
                to = from;
    	}
        return to;
    }

    @Override
    Matrix3f toModelValue( Matrix3f from ) {
        Matrix3f to = null;
        switch (getType()) {
        	case MATRIX3:
        		to = TransformUtils.reflectColumns( from, true );
        		break;
        	default: 							// logs a type mismatch
                Log.logger.error( strings[14]);
                to = from;
    	}
        return to;
    }

    @Override
    protected Matrix3f getModelValue()
	{
		// Any raw value that is not a Matrix3f, null included, gives null.
		Object o = getRawValue();
		return o instanceof Matrix3f ? (Matrix3f) o : null;
	}

    /*
     * Set the X, Y and Z rows from the columns of the matrix.
     */
	@Override
	public void setModelValue( Matrix3f betterVal ) {
        // Matrix column i goes to row i, converted by that row editor's own toDisplayValue before
        // display.
        for( int row = 0; row < 3; row++ ) {
            Vector3 v = CloudUtils.getColumn( row, betterVal );
            rowEditors[ row ].setDisplayValue(rowEditors[ row ].toDisplayValue(v));
        }
    }

	@Override
	public Matrix3f buildModelValue() {
        // Builds a new matrix with column i taken from row i's point, without going through
        // toModelValue.
        Matrix3f m3 = new Matrix3f();
        for( int row = 0; row < 3; row++ ) {
            m3.setColumn( row, new Vector32( rowEditors[row].getRootPanel().getPoint() ));
        }
        return m3;
    }

	public void ensureState() {
		// Creates the state only on the first call, always with Placement.U; later calls keep it.
		if( state == null ) {
			Placement p = Placement.U;
			state = new ComponentState(p);
		}
    }

	@Override
	public Stream< Column2 > getPropertyKeys() {
        // Lists every AxisProperty key, then every CoordSystem key.
        return Stream.concat(Stream.of(AxisProperty.values()), Stream.of(CoordSystem.values()));
    }

    @Override
    public Object getPropertyValue( Column2 id ) {
        // Columns come from the display form of the model, so they match what the row editors
        // show.
        Matrix3f m = toDisplayValue( getModelValue() );
        Vector32 ret = new Vector32();
        // A non-null result picks the AxisProperty branch; otherwise the CoordSystem lookup is
        // tried.
        AxisProperty p = id.as( AxisProperty.class );
        if( p != null ) {
            switch( p ) {
                case AXISX: {
                    m.getColumn( 0, ret );
                    return ret;
                }
                case AXISY: {
                    m.getColumn( 1, ret );
                    return ret;
                }
                case AXISZ: {
                    m.getColumn( 2, ret );
                    return ret;
                }
                case AXISX_PRECEDENCE: {
                    // The precedence keys map X to U, Y to V and Z to W and return that
                    // placement's shared priority.
                    return getPriorityFor(Placement.U);
                }
                case AXISY_PRECEDENCE: {
                    return getPriorityFor(Placement.V);
                }
                case AXISZ_PRECEDENCE: {
                    return getPriorityFor(Placement.W);
                }
                default:
                    break;
            }
        }
        CoordSystem c = id.as( CoordSystem.class );
        if( c != null ) {
            switch( c ) {
                case CS_AXISX: {
                    m.getColumn( 0, ret );
                    return ret;
                }
                case CS_AXISY: {
                    m.getColumn( 1, ret );
                    return ret;
                }
                case CS_AXISZ: {
                    m.getColumn( 2, ret );
                    return ret;
                }
                default:
                    break;
            }
        }
        // An unmatched key is logged and gets the new Vector32 that no column has filled.
        Log.logger.error(strings[3] + getClass().getSimpleName() + strings[19]
                + id + "");
        return ret;
    }

    @Override
    public boolean setPropertyValue( Column2 id, Object value, boolean isMeasurement ) {
        AxisProperty ap = id.as( AxisProperty.class );
        if( ap != null ) {
            Matrix3f val = (Matrix3f)getRawValue();
            switch (ap) {
                case AXISX_PRECEDENCE: {
                    // isMeasurement decides whether the combos and row editors are resynced after
                    // the swap.
                    updateSelection(Placement.U, (AxisPriority) value, isMeasurement );
                    return true;
                }
                case AXISY_PRECEDENCE: {
                    updateSelection(Placement.V, (AxisPriority) value, isMeasurement );
                    return true;
                }
                case AXISZ_PRECEDENCE: {
                    updateSelection(Placement.W, (AxisPriority) value, isMeasurement );
                    return true;
                }
                case AXISX: {
                    if (value instanceof Tuple3d) {
                        applyFromTuple(Placement.U, value, ap, val);
                    } else {
                        Log.logger.warn(MessageFormat.format(strings[16], id.getClass().getSimpleName()));
                    }
                    return true;
                }
                case AXISY: {
                    if( value instanceof Tuple3d ) {
                        applyFromTuple(Placement.V, value, ap, val);
                    }
                    else {
                        Log.logger.warn(MessageFormat.format(strings[16], id.getClass().getSimpleName()));
                    }
                    return true;
                }
                case AXISZ: {
                    if (value instanceof Tuple3d) {
                        applyFromTuple(Placement.W, value, ap, val);
                    } else {
                        Log.logger.warn( MessageFormat.format(strings[16], id.getClass().getSimpleName()));
                    }
                    return true;
                }
                case MATRIX: {
                    // With a non-matrix value nothing is applied, but the rows are still refreshed
                    // from the raw value.
                    if (value instanceof Matrix3f) {
                        val = (Matrix3f) value;
                        applyValue(val);
                    }
                    for (int row = 0; row < 3; row++) {
                        Vector3 mod = CloudUtils.getColumn(row, val);
                        rowEditors[row].showValue(mod);
                    }
                    return true;
                }
                default: {
                    Log.logger.warn(MessageFormat.format(strings[12], id));
                    return false;
                }
            }
        }
        else {
            CoordSystem cs = id.as( CoordSystem.class );
            if( cs != null ) {
                Matrix3f val = (Matrix3f)getRawValue();
                switch( cs ) {
                    case CS_AXISX: {
                        if( value instanceof Tuple3d ) {
                            // ap is null in this branch, so applyFromTuple refreshes all three
                            // rows.
                            applyFromTuple(Placement.U, value, ap, val);
                        }
                        else {
                            Log.logger.warn(MessageFormat.format(strings[20], id.getClass().getSimpleName()));
                            return false;
                        }
                        break;
                    }
                    case CS_AXISY: {
                        if( value instanceof Tuple3d ) {
                            applyFromTuple(Placement.V, value, ap, val);
                        }
                        else {
                            Log.logger.warn(MessageFormat.format(strings[20], id.getClass().getSimpleName()));
                            return false;
                        }
                        break;
                    }
                    case CS_AXISZ: {
                        if( value instanceof Tuple3d ) {
                            applyFromTuple(Placement.W, value, ap, val);
                        }
                        else {
                            Log.logger.warn(MessageFormat.format(strings[20], id.getClass().getSimpleName()));
                            return false;
                        }
                        break;
                    }
                    // An unmatched CoordSystem key falls through and returns true.
                    default:
                        break;
                }
            }
            else {
                Log.logger.error( strings[8] + getClass().getSimpleName() + strings[17]
                        + id + "" );
                return false;
            }
        }
        return true;
    }

    private void applyFromTuple( Placement pl, Object value, Column2 key, Matrix3f val ) {
        // Converts the matrix to display form and into a 4x4 transform, lets AxisFrame apply the
        // tuple at this placement using the shared priorities, then copies the transform back into
        // the 3x3 and applies it.
        Matrix4 xform    = new Matrix4();
        Matrix3f valCopy = toDisplayValue( val );
        CloudUtils.toTransform( xform, valCopy );
        Vector32 tuple   = new Vector32( (Tuple3d)value );
        AxisFrame.apply( tuple, pl, axisMapper.getSlots(), xform );
        CloudUtils.fromTransform( valCopy, xform );
        applyValue( valCopy );
        // The row whose AxisProperty key was written keeps what was typed; for example AXISY
        // refreshes rows 0 and 2. A null or CoordSystem key refreshes all three rows.
        if( key != AxisProperty.AXISX )
            rowEditors[ 0 ].showValue(CloudUtils.getColumn( 0, valCopy ));
        if( key != AxisProperty.AXISY )
            rowEditors[ 1 ].showValue(CloudUtils.getColumn( 1, valCopy ));
        if( key != AxisProperty.AXISZ )
            rowEditors[ 2 ].showValue(CloudUtils.getColumn( 2, valCopy ));
    }

    @Override
    public AccessState getEnabledStatus( Column2 id, Object value ) {
        Placement placement = Geometry2.placementOf( id );
        AccessState enabled = getTarget().getEnabledStatus( id, value );
        if( enabled != AccessState.ENABLED )
            return enabled;
        if( placement == null )
            return AccessState.ENABLED;
        else if(getPriorityFor(placement) == AxisPriority.TERTIARY )
            return AccessState.DISABLED;
        else
            return AccessState.ENABLED;
    }


    public AxisPriority getPriorityFor( Placement pl ) {
        return axisMapper.getSlot( pl );
    }

    private  void updateSelection( Placement isWhat, AxisPriority isTo, boolean doSetOthers ) {
        // swapSlot gives isWhat the priority isTo and returns the row index of the other placement
        // involved.
        int other = axisMapper.swapSlot( isWhat, isTo );
        if( doSetOthers ) {
            // The placement ordinal serves as the row index, so U, V and W must match rows 0, 1
            // and 2. The index used here equals each priority's ordinal because of the order in
            // which createComponent added the items.
            comboBoxes[ other ].setSelectedIndex(axisMapper.getSlot( other ).ordinal() );
            comboBoxes[ isWhat.ordinal() ].setSelectedIndex(isTo.ordinal());
            // updateFrom(null) makes both affected row editors redraw after their priorities
            // change.
            rowEditors[ other ].updateFrom( null );
            rowEditors[ isWhat.ordinal()].updateFrom( null );
        }
    }
}
