/*
 * Runs the owner's processing on its node list, or on the selected object alone when that list is
 * empty; with neither, nothing happens.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction
{
	final MainWindow5 owner;

	RunAction(MainWindow5 owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A copy, so adding the selection below leaves the owner's list unchanged.
		List<Element2> elements = new ArrayList<>(owner.nodes);
		Element2 selected = owner.getSelectedObject();
		if (elements.isEmpty() && selected != null)
		{
			elements.add(selected);
		}
		if (!elements.isEmpty())
		{
			owner.processObjects(elements);
		}
	}
}
