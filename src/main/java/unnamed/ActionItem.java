package unnamed;

import javax.swing.JComponent;

/**
 * An entry of an options panel, one of its list of controls, that a button shows, such as a toggle or a button.
 */
public class ActionItem extends ComponentItem
{
	private final ButtonFactory editor;

	public ActionItem( Messages name, Column2 key, Object target, ButtonFactory editor, PanelBuilder attributes )
	{
		super( name, key, target, attributes );
		this.editor = editor;
	}

	@Override
	public JComponent getComponent()
	{
		return editor == null ? super.getComponent() : editor.createComponent();
	}
}
