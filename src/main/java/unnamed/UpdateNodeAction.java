/*
 * Labelled Swing action that, when fired, calls update on its NodeCommands; the CommandHost owner
 * is kept in a field but not used here.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateNodeAction
		extends AbstractAction
{
	final CommandHost owner;
	private final NodeCommands node;

	UpdateNodeAction(CommandHost owner
			, String text
			, NodeCommands node)
	{
		super(text);
		
		this.owner = owner;
		this.node = node;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		node.update();
	}
}
