package unnamed;

import javax.swing.JComponent;

/**
 * Binds a value of a target, known by its key, to the editor that shows it under a label.
 */
public class PropertyBinding implements EditorContext, Action3 {

	/** The object that holds the value: a {@link Command2} or a {@link PropertyProvider}. */
	public final Object target;
	/** Layout of the editor, or {@code null} for the default one. */
	public final PanelBuilder attributes;
	private final Messages name;
	private final Column2 key;

	public PropertyBinding(Messages name, Column2 key, Object target, PanelBuilder attributes) {
		this.name = name;
		this.key = key;
		this.target = target;
		this.attributes = attributes;
	}

	public PropertyBinding(Messages name, Column2 key, Object target) {
		this(name, key, target, null);
	}

	@Override
	public Messages getName() {
		return name;
	}

	@Override
	public Column2 getSupplier() {
		return key;
	}

	@Override
	public Object getTarget() {
		return target;
	}

	@Override
	public ControlType getType() {
		// The type is read from the key on each call, so the key must not be null here.
		return key.getControlType();
	}

	/** @return the component of the editor made for this binding, or {@code null} if there is none */
	public JComponent getComponent() {
		// Each call builds a new editor and component. Repeated calls do not return the same
		// component.
		BaseEditor<?> editor = ComponentUtils.createEditor(this);
		return editor == null ? null : editor.getComponent();
	}

	@Override
	public String toString() {
		// String.valueOf gives "null" for a missing name instead of throwing.
		return String.valueOf(name);
	}
}
