package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * Spinner whose value follows the mouse wheel anywhere in its window while it has the focus;
 * the value is committed when the focus is lost.
 */
class SpinnerEditor extends JSpinner implements KeyFilter
{
	private static final long serialVersionUID = 1L;

	/** Focus and wheel state of a spinner. */
	static class State
	{
		boolean focused;
		final AtomicReference<Object> pending = new AtomicReference<>();
		private final JSpinner spinner;

		State(JSpinner spinner)
		{
			this.spinner = spinner;
		}

		void setValue(Object value)
		{
			if (value != null)
			{
				spinner.setValue(value);
			}
			// The pending value is cleared even when none is given, so passing null only cancels
			// it.
			pending.set(null);
		}
	}

	private final State state = new State(this);
	final KeyFilter target = this;
	final MouseWheelListener wheelListener = e -> {
		// The wheel changes the value only while the text field has the focus.
		if (!state.focused)
		{
			return;
		}
		// A negative rotation (wheel up) steps to the next value. At the model's bound the result
		// is null, and nothing changes.
		Object next = e.getWheelRotation() < 0 ? getNextValue() : getPreviousValue();
		if (next != null)
		{
			// Stays pending until State.setValue clears it.
			state.pending.set(next);
			setValue(next);
		}
	};

	SpinnerEditor(SpinnerModel model)
	{
		super(model);
		((JSpinner.DefaultEditor) getEditor()).getTextField().addFocusListener(new ScrollFocusListener(this));
	}

	static State state(SpinnerEditor editor)
	{
		return editor.state;
	}

	@Override
	public boolean consumesKey(KeyEvent event)
	{
		int code = event.getKeyCode();
		// Up and down are claimed only while focused, so the spinner takes them and not another
		// handler.
		return state.focused && (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN);
	}
}
