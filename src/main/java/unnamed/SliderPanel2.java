/*
 * Builds a labeled panel that pairs a JSlider with either a numeric JSpinner or a JComboBox of
 * choices, and keeps the two showing the same integer. Slider changes are copied into the paired
 * control and, when the value really changes, sent to registered ActionListeners. Changes in the
 * paired control are copied back into the slider. The syncing and programmatic flags stop the two
 * sides from echoing each other and keep setValue from notifying listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SliderPanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;

	/**
	 * Set while one side is copying its value into the other, so the receiving side does not copy
	 * it back.
	 */
	private boolean syncing = false;
	/**
	 * Set only inside setValue. It keeps the spinner from pushing into the slider and stops the
	 * slider handler before it notifies listeners.
	 */
	private boolean programmatic = false;
	/**
	 * The last value reported to listeners, already clamped into the slider range. Listeners fire
	 * only when the slider moves away from it.
	 */
	private int value;

	private JComboBox<String> comboBox;
	private JComponent control;

	
	private final List<ActionListener> listeners = new ArrayList<ActionListener>(); 
	
	

	public SliderPanel2(String name, final int min, final int max, int value) {
		initSlider(name, min, max, value);

		// Built from this.value, which initSlider has clamped, so the model's value lies within
		// min..max. For example, min 0, max 10, value 15 starts at 10.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(this.value, min, max, 1);
		spinner = new JSpinner(spinnerModel);
		spinner.addChangeListener(e -> {
			int spinnerValue = (int) spinner.getValue();
			if (spinnerValue > max || spinnerValue < min) {
				return;
			}
			if (programmatic) {
				return;
			}

			syncing = true;
			slider.setValue(spinnerValue);
			syncing = false;
		});
		spinner.setAlignmentY(0.5f);

		comboBox = null;
		add(spinner, STRINGS[1]);
		control = spinner;
	}


	public SliderPanel2(String name, String[] values, int value) {
		// The slider range is the choice indices, so three values give a range of 0..2.
		initSlider(name, 0, values.length - 1, value);

		comboBox = new JComboBox<String>(values);
		comboBox.setSelectedIndex(value);
		comboBox.addActionListener(e -> {
			int comboBoxValue = comboBox.getSelectedIndex();
			if (comboBoxValue >= values.length || comboBoxValue < 0) {
				return;
			}
			// The slider handler sets syncing while it selects an index, so the combo box does not
			// write it back.
			if (syncing) {
				return;
			} 

			syncing = true;
			slider.setValue(comboBoxValue);
			syncing = false;
		});

		// Keeps the first of the longest strings. Its width, plus a suffix, sizes the combo box so
		// that no choice is cut off.
		String longestValue = "";
		for (String string : values) {
			if (string.length() > longestValue.length()) {
				longestValue = string;
			}
		}
		comboBox.setPrototypeDisplayValue(longestValue + STRINGS[0]);

		spinner = null;
		add(comboBox, STRINGS[3]);
		control = comboBox;
	}

	private void initSlider(String name, final int min, final int max, int value) {
		if (value > max) {
			value = max;
		}
		if (value < min) {
			value = min;
		}
		this.value = value;
		slider = new JSlider(min, max, value);
		slider.addChangeListener(e -> {
			int sliderValue = slider.getValue();
			// Copies the slider value into whichever paired control exists. The flag keeps the
			// control's own listener from feeding it back.
			if (!syncing) {
				syncing = true;
				if (spinner != null) {
					spinner.setValue(sliderValue);
				}
				if (comboBox != null) {
					comboBox.setSelectedIndex(sliderValue);
				}
				syncing = false;
			}
			// During setValue the handler stops here, so no ActionEvent is sent.
			if (programmatic) {
				return;
			}

			if (sliderValue != this.value) {
				this.value = sliderValue;
			} else {
				return;
			}

			if (listeners.size() > 0) {
				// The slider value is passed in the ActionEvent's modifiers slot.
				ActionEvent ae = new ActionEvent(this, 0, STRINGS[4], sliderValue);
				for (ActionListener actionListener : listeners) {
					actionListener.actionPerformed(ae);
				}
			}
		});

		label = new JLabel(name);
		setLayout(new LayoutBuilder(STRINGS[6], STRINGS[2], STRINGS[5]).build());
		add(label);
		add(slider, STRINGS[7]);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		control.setEnabled(enabled);
		slider.setEnabled(enabled);
		label.setEnabled(enabled);
	}

	public Integer getMaximum() {
		return slider.getMaximum();
	}

	public Integer getMinimum() {
		return slider.getMinimum();
	}

	public Integer getValue() {
		return value;
	}

	/**
	 * Sets the paired control first, then the slider, all while programmatic is set.
	 */
	public void setValue(int value) {
		programmatic = true;
		if (spinner != null) {
			spinner.setValue(value);
		}
		if (comboBox != null) {
			comboBox.setSelectedIndex(value);
		}
		slider.setValue(value);
		programmatic = false;
	}

	/**
	 * Unlike setValue, this leaves programmatic unset, so listeners hear the change if the value
	 * differs.
	 */
	public void setSliderValue(int i) {
		slider.setValue(i);
	}

	public void setMaximum(int i) {
		slider.setMaximum(i);
	}

	public void setMinimum(int i) {
		slider.setMinimum(i);
	}

	/**
	 * Duplicate registrations, judged by equals, are ignored, so each listener gets one event per
	 * change.
	 */
	public void addActionListener(ActionListener al) {
		if (!listeners.contains(al)) {
			listeners.add(al);
		}
	}

	public void removeActionListener(ActionListener al) {
		listeners.remove(al);
	}

	private static final String[] STRINGS;

	// Decodes the XOR-obfuscated strings, stored as length-prefixed chunks in two packed strings.
	static {
		String[] decoded = new String[8];
		int count = 0;
		count = decodePacked("", 7, 116, decoded, count);
		decodePacked("", 5, 82, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Reads the first chunk with the given length. After each chunk, the next char gives the
	 * length of the following chunk. Returns the updated count so that a second call continues
	 * filling the same array.
	 */
	private static int decodePacked(String packed, int firstLength, int xor, String[] out, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (xor ^ keyAt(k)));
				k++;
			} while (k < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	/**
	 * A seven-entry key cycle, indexed by position modulo 7.
	 */
	private static int keyAt(int index) {
		switch (index % 7) {
			case 0:
				return 66;
			case 1:
				return 38;
			case 2:
				return 34;
			case 3:
				return 79;
			case 4:
				return 84;
			case 5:
				return 46;
			default:
				return 102;
		}
	}
}
