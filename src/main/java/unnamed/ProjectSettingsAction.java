/*
 * Swing action that opens the editor host over the owner's main window frame, handing it the
 * shared application state instance fetched each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProjectSettingsAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final Application3 owner; // nested class

	ProjectSettingsAction(Application3 owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AppState appState = AppState.getInstance();
		EditorHost.open(owner.getMainWindow().getFrame(), appState);
	}
}
