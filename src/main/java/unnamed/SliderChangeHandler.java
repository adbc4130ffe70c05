package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The {@code SliderChangeHandler} type represents a {@link ChangeListener} that responds
 * to changes of the slider in the options window. Its {@link #stateChanged(ChangeEvent)}
 * method passes the slider's value on as the tertiary value.
 */
class SliderChangeHandler implements ChangeListener {
	final OptionsDialog3 panel;
	
	/**
	 * Creates an object of type {@code SliderChangeHandler} for the given window.
	 * 
	 * @param optionsWindow	the parent component
	 */
	SliderChangeHandler(OptionsDialog3 optionsWindow) {
		this.panel = optionsWindow;
	}
	
	/**
	 * Applies the slider's value as the tertiary value when the listener responds.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		panel.applyTertiary(panel.metreSlider.getValue(), true);
	}
}
