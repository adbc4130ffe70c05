/*
 * Swing action that runs the DEMOLITION clash check whenever it is triggered; its label comes from
 * the constructor, and the owning tool window is kept as a field.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import bench.ClashChecks;

class DemolishAction extends AbstractAction
{
	// parent
	final MainToolWindow owner;
	private static final long serialVersionUID = 4985700926601940098L;

	DemolishAction(MainToolWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ClashChecks.DEMOLITION.execute();
	}
}
