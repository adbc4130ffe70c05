package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A group of entries of an options panel, shown in the layout of the group; a group with a toggle state is shown
 * only while it is set.
 */
public class ConfigNode implements Action3
{
	private final Messages label;
	private final PanelBuilder layout;
	private final Action3[] children;
	/**
	 * Null means the group is always shown.
	 */
	private AtomicBoolean toggleState;

	/**
	 * @param mode the number of columns that the group spans in its parent
	 */
	public ConfigNode( Messages label, int mode, PanelBuilder layout, Action3... children )
	{
		this.label = label;
		this.layout = layout;
		this.children = children;
	}

	public ConfigNode( Messages label, int mode, Action3[] children )
	{
		this( label, mode, null, children );
	}

	public ConfigNode( Messages label, Action3[] children )
	{
		this( label, 0, null, children );
	}

	public ConfigNode( Messages label, List<Action3> children )
	{
		// The list's order becomes the order of the children.
		this( label, children.toArray( new Action3[0] ) );
	}

	/** Shows the group only while {@code state} is set. */
	public ConfigNode setToggleState( AtomicBoolean state )
	{
		this.toggleState = state;
		return this;
	}

	@Override
	public Messages getName()
	{
		return label == null ? Messages.EMPTY : label;
	}

	@Override
	public JComponent getComponent()
	{
		// The state is read only when the component is built, so a later change doesn't alter a
		// panel already made. A hidden group returns an empty panel, never null.
		if ( toggleState != null && !toggleState.get() )
			return new JPanel();
		if ( layout == null )
			return ComponentUtils.buildPanel( children );
		// A layout is built anew for every panel made.
		final JPanel panel = new JPanel( layout.build() );
		for ( final Action3 child : children )
		{
			// Null children are skipped here and in the description alike.
			if ( child != null )
				panel.add( ComponentUtils.buildComponent( child ) );
		}
		return panel;
	}

	@Override
	public void appendDescription( List<String> lines, int level )
	{
		// An unlabelled group adds no line of its own and its children stay at its level; a
		// labelled one indents them one level deeper.
		if ( label != null )
			Action3.super.appendDescription( lines, level );
		for ( final Action3 child : children )
		{
			if ( child != null )
				child.appendDescription( lines, label == null ? level : level + 1 );
		}
	}
}
