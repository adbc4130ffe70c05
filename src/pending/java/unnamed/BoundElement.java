package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An entry of an options panel that shows a value of a command in a bound field, with a choice editor beside it.
 */
public class BoundElement extends PropertyBinding
{
	private final ChoiceEditor options;

	/**
	 * @param value how the field of the value looks
	 * @param action the action of the choice editor
	 */
	public BoundElement( Messages name, Column2 key, Column2 action, Command2 target, PanelBuilder attributes,
			Binding value, ChoiceEditor options )
	{
		super( name, key, target, attributes );
		this.options = options;
	}

	public BoundElement( Messages name, Column2 key, Command2 target, Binding value, PanelBuilder attributes )
	{
		this( name, key, null, target, attributes, value, null );
	}

	@Override
	public JComponent getComponent()
	{
		final JComponent field = super.getComponent();
		if ( options == null )
			return field;
		final JPanel panel = new JPanel();
		if ( field != null )
			panel.add( field );
		panel.add( options.getComponent() );
		return panel;
	}
}
