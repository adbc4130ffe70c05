/*
 * Labelled Swing action that, when fired, gets the Camera's form and hands it to
 * ChangeSource.show; the owner is stored but not used here.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowFormAction
		extends AbstractAction
{
	final Application2 owner;
	private final Camera source;

	ShowFormAction(Application2 owner, String text, Camera source)
	{
		super(text);
		
		this.owner = owner;
		this.source = source;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		ChangeSource.show((source.getForm()));
	}
}
