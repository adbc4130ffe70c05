/*
 * Swing action that calls the owning tool window's chooseFolder method when triggered, holding no
 * state beyond its owner and label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction
{
	// parent
	final MainToolWindow owner;
	private static final long serialVersionUID = 4477947459317147515L;

	ZoomOutAction(MainToolWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.chooseFolder();
	}
}
