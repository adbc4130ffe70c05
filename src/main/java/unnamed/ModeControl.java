package unnamed;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * An entry of an options panel that switches a mode of its owner on and off with a toggle button.
 */
public class ModeControl extends PropertyBinding {
	private final Command2 owner;

	public ModeControl(Command2 owner, Messages name, Column2 key, Object target) {
		super(name, key, target);
		this.owner = owner;
	}

	@Override
	public JComponent getComponent() {
		// Each call builds a new button whose state is read from the owner at that moment.
		JToggleButton button = new JToggleButton(String.valueOf(getName()));
		// Only Boolean.TRUE selects the button; null or any other value leaves it off.
		button.setSelected(Boolean.TRUE.equals(owner.getOption(getSupplier())));
		// Every click writes the new state straight back to the owner.
		button.addActionListener(e -> owner.setOption(getSupplier(), button.isSelected(), true));
		return button;
	}
}
