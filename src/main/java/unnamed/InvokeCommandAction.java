/*
 * Labelled Swing action that, when fired, invokes its Command2 target through the CommandTarget
 * interface; the owner is kept in a field but not used here.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InvokeCommandAction
		extends AbstractAction
{
	final Application2 owner;
	private final Command2 target;

	InvokeCommandAction(Application2 owner, String text
			, Command2 target)
	{
		super(text);
		
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		((CommandTarget) target).invoke();
	}
}
