package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * Builds the options panel of a command: its entries in groups, and the text that describes them.
 */
public interface PanelSource
{
	/**
	 * Each method takes the command whose options are shown.
	 */
	JComponent createComponent( Command2 bo );

	Action3[] createChildren( Command2 bo );

	/** Describes the entries for {@code bo}, one line each. */
	String describe( Command2 bo );

	ConfigNode createRootGroup( Command2 bo );

	List<Action3> createMenuItems( Command2 bo );

	Action3 createNameItem( Command2 bo );
}
