package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An entry of an options panel that shows a value of a command in a bound field, with the buttons of its options beside it.
 */
public class BoundElement extends PropertyBinding
{
	private final ButtonFactory options;

	/**
	 * @param value how the field of the value looks
	 * @param action the action of the option buttons
	 */
	public BoundElement( Messages name, Column2 key, Column2 action, Command2 target, PanelBuilder attributes,
			Binding value, ButtonFactory options )
	{
		// value and action are not kept; only the options are.
		super( name, key, target, attributes );
		this.options = options;
	}

	public BoundElement( Messages name, Column2 key, Command2 target, Binding value, PanelBuilder attributes )
	{
		// Without options getComponent gives the bare field.
		this( name, key, null, target, attributes, value, null );
	}

	@Override
	public JComponent getComponent()
	{
		final JComponent field = super.getComponent();
		if ( options == null )
			return field;
		// Each call builds a new panel and new option buttons, with the field placed first.
		final JPanel panel = new JPanel();
		// A null field leaves a panel holding only the buttons.
		if ( field != null )
			panel.add( field );
		panel.add( options.createComponent() );
		return panel;
	}
}
