/*
 * Swing action that carries only its label text and owning side window; triggering it has no
 * effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction
{
	// nest
	final SideWindow owner;
	private static final long serialVersionUID = -5290487863856268655L;

	NoOpAction2(SideWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// nothing
	}
}
