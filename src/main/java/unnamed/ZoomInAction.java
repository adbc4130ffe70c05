/*
 * Swing action that calls the owning tool window's openFiles method when triggered, holding no
 * state beyond its owner and label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction
{
	// parent
	final MainToolWindow owner;
	private static final long serialVersionUID = 5985846817791362477L;

	ZoomInAction(MainToolWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.openFiles();
	}
}
