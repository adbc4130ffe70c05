/*
 * Swing action that opens the patch dialog over the owner's main window frame, passing the current
 * project's name and the options read from the shared Config instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scene.Config;

class ExportAction extends AbstractAction
{
	// parent
	final MainToolWindow owner; // nested shelf
	private static final long serialVersionUID = 1L;

	ExportAction(MainToolWindow owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Config config = Config.getInstance();
		PatchDialog.show(owner.getMainWindow().getFrame(), config.getProject().getName(),
			config.getOptions());
	}
}
