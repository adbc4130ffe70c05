package unnamed;

import javax.swing.JComponent;

/**
 * An entry of an options panel that a choice editor shows, such as a toggle or a button.
 */
public class ActionItem extends PropertyBinding
{
	private final ChoiceEditor editor;

	public ActionItem( Messages name, Column2 key, Command2 target, ChoiceEditor editor, PanelBuilder attributes )
	{
		super( name, key, target, attributes );
		this.editor = editor;
	}

	@Override
	public JComponent getComponent()
	{
		return editor == null ? super.getComponent() : editor.getComponent();
	}
}
