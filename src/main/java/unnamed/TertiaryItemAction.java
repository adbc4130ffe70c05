/*
 * Labelled Swing action that, when fired, passes its stored PointCloudNode2 to the owner's
 * tertiaryAction, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TertiaryItemAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final ActionHandler2 owner;
	private final PointCloudNode2 item;

	TertiaryItemAction(ActionHandler2 owner, String text, PointCloudNode2 point)
	{
		super(text);
		this.owner = owner;
		this.item = point;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.tertiaryAction(item);
	}
}
