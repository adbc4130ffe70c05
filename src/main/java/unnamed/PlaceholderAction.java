/*
 * Swing action holding a label and the owning side window, whose handler does nothing when the
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlaceholderAction extends AbstractAction
{
	// nest
	final SideWindow owner;
	private static final long serialVersionUID = 1L;

	PlaceholderAction(SideWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// do nothing
	}
}
