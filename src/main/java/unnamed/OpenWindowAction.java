package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * {@link ActionListener} to open a new child window.
 */
@SuppressWarnings("serial")
class OpenWindowAction extends AbstractAction
{
	final MainWindow2	owner;
	
	/**
	 * {@link OpenWindowAction} Constructor
	 *
	 * @param name {@link String}
	 */
	OpenWindowAction(final MainWindow2 own, final String name)
	{
		super(name);
		
		owner = own;
	}
	
	/**
	 * Open a new child window.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		final ProjectEditorFrame editor = new ProjectEditorFrame(owner.controller, null);
		editor.setVisible(true);
		editor.pack();
		
		owner.repaint();
	}
}
