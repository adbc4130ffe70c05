package unnamed;

import javax.swing.JComponent;

/**
 * Edits a numeric value in a {@link NumberSpinner}; each change is written back to the target.
 */
public class BoundEditor extends BaseEditor<Object> {

	private NumberSpinner spinner;

	public BoundEditor(BoundContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		spinner = new NumberSpinner();
		spinner.addChangeListener(e -> applyValue(spinner.getValue()));
		return spinner;
	}

	/** @return the component that takes the typed value */
	public JComponent getInputComponent() {
		// spinner is set only in createComponent, so the component is asked for first.
		getComponent();
		return spinner;
	}

	/** @return the edited number as a length in the current unit */
	public Measure2<LengthUnit> getMeasure() {
		// The unit is the current one when this is called, not when the value was typed. A value
		// that is not a Number throws ClassCastException.
		return new Measure2<>(LengthUnit.current(), ((Number) buildModelValue()).doubleValue());
	}

	@Override
	public Object buildModelValue() {
		getComponent();
		return spinner.getValue();
	}

	@Override
	public void setModelValue(Object value) {
		// null, non-numeric values and values set before the component exists are ignored. Numbers
		// go in as doubles.
		if (value instanceof Number && spinner != null) {
			spinner.setValue(((Number) value).doubleValue());
		}
	}
}
