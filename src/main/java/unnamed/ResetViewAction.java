/*
 * Swing action that resets the shared Config instance with the arguments -1 and null each time it
 * fires; the owning tool window is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scene.Config;

class ResetViewAction extends AbstractAction
{
	// parent
	final MainToolWindow owner;
	private static final long serialVersionUID = -5290487863856268655L;

	ResetViewAction(MainToolWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Config.getInstance().reset(-1, null);
	}
}
