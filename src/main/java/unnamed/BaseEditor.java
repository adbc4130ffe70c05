package unnamed;

import java.awt.Font;
import javax.swing.JComponent;

/**
 * Base of the editors that show one value of a target and write the edited value back.
 *
 * @param <T> type of the edited value
 */
public abstract class BaseEditor<T> {

	protected final EditorContext context;
	private JComponent component;
	protected boolean interactive = true;

	protected BaseEditor(EditorContext context) {
		this.context = context;
	}

	/** Creates the component that shows the value. */
	protected abstract JComponent createComponent();

	/** Reads the edited value from the component. */
	public abstract T buildModelValue();

	/** Shows a value in the component. */
	public abstract void setModelValue(T value);

	public JComponent getComponent() {
		// The component is built once, on first request, and its enabled state and shown value are
		// set then. Afterwards only setInteractive and showValue change them.
		if (component == null) {
			component = createComponent();
			// Enabled only while the editor is interactive and the target reports ENABLED for the
			// current raw value.
			component.setEnabled(interactive && getAccessState() == AccessState.ENABLED);
			showValue(getModelValue());
		}
		return component;
	}

	public JComponent getRootPanel() {
		return getComponent();
	}

	public String getTitle() {
		return String.valueOf(getLabel());
	}

	public Messages getLabel() {
		return context.getName();
	}

	public Messages getOwner() {
		return context.getName();
	}

	public ControlType getType() {
		return context.getType();
	}

	public ControlType getValueType() {
		return context.getType();
	}

	/** @return the holder of the value, seen as a {@link PropertyProvider} */
	public PropertyProvider getTarget() {
		Object target = context.getTarget();
		// Any target that is not a PropertyProvider is cast to Command2, so a target of another
		// type fails with a ClassCastException.
		return target instanceof PropertyProvider ? (PropertyProvider) target : PropertyProvider.of((Command2) target);
	}

	public AccessState getAccessState() {
		return getTarget().getEnabledStatus(context.getSupplier(), getRawValue());
	}

	public Object getRawValue() {
		return getTarget().getPropertyValue(context.getSupplier());
	}

	public String getStringValue() {
		Object value = getRawValue();
		return value == null ? "" : value.toString();
	}

	@SuppressWarnings("unchecked")
	protected T getModelValue() {
		// Unchecked cast: a held value of the wrong type fails only where the caller uses it as T.
		return (T) getRawValue();
	}

	/** Converts a held value into the form that is shown. */
	T toDisplayValue(T from) {
		return from;
	}

	/** Converts a shown value into the form that is held. */
	T toModelValue(T from) {
		return from;
	}

	/** Writes a shown value back to the target. */
	public void applyValue(T value) {
		// The shown value goes through toModelValue, which by default passes it on unchanged.
		getTarget().setPropertyValue(context.getSupplier(), toModelValue(value), true);
	}

	public void showValue(T value) {
		setModelValue(value);
	}

	/** Shows the held value again, after the target changed. */
	protected void updateFrom(TypedValue data) {
		showValue(getModelValue());
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		// Before the component exists only the flag is kept; getComponent applies it on creation.
		if (component != null) {
			component.setEnabled(interactive && getAccessState() == AccessState.ENABLED);
		}
	}

	public void setFont(Font font) {
		// This builds the component if it does not exist yet.
		getComponent().setFont(font);
	}
}
