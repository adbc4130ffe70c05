/*
 * Edits one length in millimetres together with a colour, and can be chained to a parent editor so
 * that lengths add up along the chain. Changes from the spinner, from the colour model and from
 * the parent all go to fireChange, which sends one ChangeEvent to this editor's own listeners.
 * Child editors registered through setParent therefore hear about changes anywhere further up.
 * buildControls adds a spinner, a summary label, a colour button and a detach button, and a
 * listener keeps the label and button in step. Texts for the controls come from a static table
 * built when the class loads.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatter;

class ColorLengthEditor {
	final EditorHost host;

	private ColorSelectionModel colorModel;
	private SpinnerNumberModel spinnerModel;
	private EventListenerList listeners;
	private ColorLengthEditor parent;
	/**
	 * A single listener object is shared by the spinner, the colour model and the parent, so
	 * setParent can later remove exactly the object it added.
	 */
	private final ChangeListener listener = this::fireChange;

	/**
	 * Re-entry guard: if a listener reacts by changing the spinner or the colour, the nested
	 * notification is dropped instead of recursing.
	 */
	private boolean updating;

	/**
	 * Brightness cut-off, on the HSB scale from 0 to 1, that picks dark or light text for the
	 * colour button.
	 */
	private static final float brightnessThreshold = 0.5f;

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	private void fireChange(ChangeEvent evt) {
		if (updating) {
			return;
		}

		try {
			updating = true;
			SwingStyles.fireChangeEvent(listeners, new ChangeEvent(this));
		} finally {
			updating = false;
		}
	}

	ColorLengthEditor(EditorHost host, Measure2<LengthUnit> length, Color color, ColorLengthEditor parent) {
		this.host = host;
		listeners = new EventListenerList();
		colorModel = new DefaultColorSelectionModel(color);
		// The spinner starts at 1, has a minimum of 1, no upper bound and a step of 1; setLength
		// then replaces the start value.
		spinnerModel = new SpinnerNumberModel(1.0f, 1.0f, null, 1.0f);
		setLength(length);
		// Listeners attach only after the initial value is set, so constructing the editor fires
		// no change event.
		spinnerModel.addChangeListener(listener);
		colorModel.addChangeListener(listener);
		setParent(parent);
	}

	public void setLength(Measure2<LengthUnit> length) {
		// The spinner always holds millimetres as a float, whatever unit the given measure uses.
		spinnerModel.setValue(length.convertTo(LengthUnit.MILLIMETER).floatValue());
	}

	private void setParent(ColorLengthEditor parent) {
		// Detach from the old parent first, so its events stop reaching this editor.
		if (this.parent != null) {
			this.parent.removeChangeListener(listener);
		}
		this.parent = parent;
		if (this.parent != null) {
			this.parent.addChangeListener(listener);
		}
	}

	public Color getColor() {
		return colorModel.getSelectedColor();
	}

	/**
	 * Adds this editor's own length to every ancestor's length, recursively: own 10 mm under a
	 * parent of 20 mm, whose own parent has 5 mm, gives 35 mm.
	 */
	private Measure2<LengthUnit> getTotalLength() {
		Measure2<LengthUnit> length = getOwnLength();
		if (parent == null) {
			return length;
		}

		return LengthUnit.MILLIMETER.of(parent.getTotalLength().floatValue() + length.floatValue());
	}

	/**
	 * Combined length of the ancestors only, leaving out this editor's own length; it is zero at
	 * the root of the chain.
	 */
	private Measure2<LengthUnit> getParentLength() {
		if (parent == null) {
			return LengthUnit.MILLIMETER.of(0);
		} else {
			return parent.getTotalLength();
		}
	}

	final Measure2<LengthUnit> getOwnLength() {
		float value = spinnerModel.getNumber().floatValue();
		return LengthUnit.MILLIMETER.of(value);
	}

	public void buildControls(JPanel panel, Runnable detach) {
		JLabel info = new JLabel("");

		JSpinner spinner = new JSpinner(spinnerModel);
		// Assumes the default spinner editor, whose first child is a formatted text field with a
		// DefaultFormatter; any other editor fails the casts.
		JFormattedTextField spinField = (JFormattedTextField) spinner.getEditor().getComponent(0);
		DefaultFormatter formatter = (DefaultFormatter) spinField.getFormatter();
		int[] flags = Flags.getFlags();
		// Commits on every valid edit, so the model and its listeners update while the user types
		// rather than only when focus is lost.
		formatter.setCommitsOnValidEdit(true);
		panel.add(spinner, strings[0]);

		panel.add(info);

		JButton colorIndicator = new JButton(Messages.get(strings[3], new Object[0]));
		colorIndicator.addActionListener(evt -> pickColor());
		panel.add(colorIndicator);

		// Paint once now; the listener added next keeps the label and button current after later
		// changes, including changes from the parent.
		updateSwatch(info, colorIndicator);

		addChangeListener(t -> updateSwatch(info, colorIndicator));

		JButton diverge = new JButton(Messages.get(strings[5], new Object[0]));
		// Without a detach action the button stays disabled.
		if (detach != null) {
			diverge.addActionListener(evt -> detach.run());
			if (flags != null) {
				diverge.setEnabled(false);
			}
		} else {
			diverge.setEnabled(false);
		}
		panel.add(diverge, strings[4]);
	}

	private void pickColor() {
		Color result = JColorChooser.showDialog(
				EditorHost.getDialogParent(host), strings[2], getColor());
		// showDialog returns null when the dialog is cancelled, and the colour then stays as it
		// was.
		if (result != null) {
			colorModel.setSelectedColor(result);
		}
	}

	private void updateSwatch(JLabel info, JButton btn) {
		Color c = getColor();
		int[] flags = Flags.getFlags();
		btn.setBackground(c);
		// Index 2 of the HSB triple is brightness. Pure yellow has brightness 1.0, which is above
		// 0.5, so it takes the light-background branch.
		float brightness = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
		if (brightness > brightnessThreshold) {
			btn.setForeground(Color.black);
			if (flags != null) {
				btn.setForeground(Color.white);
			}
		} else {
			btn.setForeground(Color.white);
		}

		Measure2<LengthUnit> own = getOwnLength();
		Measure2<LengthUnit> total = getParentLength();
		// With own 10 mm and ancestors 25 mm, outer is 35 mm; all three are shown in the selected
		// small length unit with no decimals.
		Measure2<LengthUnit> outer = new Measure2<>(LengthUnit.MILLIMETER, own.floatValue() + total.floatValue());

		info.setText(CollectionUtil.format(Messages.get(strings[1], new Object[0]),
				new Object[] {
						own.to(LengthFormat.LENGTH_SMALL.getSelected()).format(0),
						total.to(LengthFormat.LENGTH_SMALL.getSelected()).format(0),
						outer.to(LengthFormat.LENGTH_SMALL.getSelected()).format(0)
				}));
	}

	private static final String[] strings;

	static {
		// Builds the six texts from packed character data. Each segment is XOR-decoded, and the
		// character after it gives the length of the next segment. When the first block runs out,
		// a second block with its own key and starting length is read, and then the loop stops.
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 24;
		int key = 2;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// pos starts at -1 and is incremented first, so the first segment begins at index 0.
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			// each character is masked with the key and a cycling table of seven values
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 14;
						break;
					}
					case 1: {
						mask = 64;
						break;
					}
					case 2: {
						mask = 22;
						break;
					}
					case 3: {
						mask = 56;
						break;
					}
					case 4: {
						mask = 41;
						break;
					}
					case 5: {
						mask = 109;
						break;
					}
					default: {
						mask = 117;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// continue with the second packed block
			packed = "";
			packedLength = packed.length();
			segmentLength = 4;
			key = 37;
			pos = -1;
			lastBlock = true;
		}
		strings = decoded;
	}
}
