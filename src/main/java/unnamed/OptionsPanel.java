/*
 * Edits a ModifierMask through a combo box and four check boxes labelled from the texts table.
 * Construction builds the widgets and copies the mask into them with loadSettings; saveSettings
 * writes the widget state back, so the mask changes only when a caller invokes it. Every widget
 * calls notifyChanged, which runs the optional callback, and isSameAs compares two panels by what
 * their widgets currently show.
 */
package unnamed;

import model.ModifierMask;

import annotations.Nonnull;
import annotations.Nullable2;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel {
	private static final long serialVersionUID = -6351478280801270029L;
	private final static int GAP = 6;

	private JLabel label;

	@Nonnull
	protected final ModifierMask settings;

	public @Nonnull ModifierMask getSettings() {
		return this.settings;
	}

	protected JCheckBox firstCheck;
	protected JCheckBox secondCheck;
	protected JCheckBox thirdCheck;
	protected JCheckBox fourthCheck;

	protected JComboBox<String> modeCombo;

	/**
	 * The constructor passes a possibly null callback straight through, so notifyChanged tests for
	 * null before running it.
	 */
	@Nonnull
	protected final Runnable onChange;

	OptionsPanel(@Nonnull ModifierMask settings, @Nonnull String collectionLabel, @Nullable2 Runnable onChange) {
		super(new MigLayout(texts[0], texts[1], texts[6]));
		this.settings = Objects.requireNonNull(settings);
		// Assigned before buildUi because the combo's action listener is attached before
		// loadSettings selects an index, so the callback may already run during construction.
		this.onChange = onChange;
		buildUi(collectionLabel);
	}

	/**
	 * The combo must exist before loadSettings reads modeCombo; the method is final, so subclasses
	 * keep this order.
	 */
	protected final void buildUi(String collectionLabel) {
		this.label = new JLabel(collectionLabel);
		this.add(this.label, texts[10]);
		this.add(createModeCombo());

		this.firstCheck = new JCheckBox(texts[2]);
		this.firstCheck.addActionListener(e -> this.notifyChanged());
		this.add(this.firstCheck);
		this.secondCheck = new JCheckBox(texts[9]);
		this.secondCheck.addActionListener(e -> this.notifyChanged());
		this.add(this.secondCheck);
		this.thirdCheck = new JCheckBox(texts[5]);
		this.thirdCheck.addActionListener(e -> this.notifyChanged());
		this.add(this.thirdCheck);
		this.fourthCheck = new JCheckBox(texts[7]);
		this.fourthCheck.addActionListener(e -> this.notifyChanged());
		this.add(this.fourthCheck);

		loadSettings();
	}

	public final boolean loadSettings() {
		// firstSetBit becomes the combo index; -1 clears the selection, and with seven entries any
		// value above 6 makes setSelectedIndex throw.
		this.modeCombo.setSelectedIndex(settings.firstSetBit());
		// JCheckBox.setSelected fires no action events, so these four lines do not reach the
		// callback.
		this.firstCheck.setSelected(settings.isShiftDown());
		this.secondCheck.setSelected(settings.isCtrlDown());
		this.thirdCheck.setSelected(settings.isMetaDown());
		this.fourthCheck.setSelected(settings.isAltDown());
		return true;
	}

	public final boolean saveSettings() {
		// The combo index is written back as the button number; with no selection this passes -1.
		settings.setButton(this.modeCombo.getSelectedIndex(), true, true);
		settings.setShiftDown(this.firstCheck.isSelected());
		settings.setCtrlDown(this.secondCheck.isSelected());
		settings.setMetaDown(this.thirdCheck.isSelected());
		settings.setAltDown(this.fourthCheck.isSelected());
		return true;
	}

	protected void notifyChanged() {
		if (onChange != null) {
			onChange.run();
		}
	}

	private static final String[] texts;
	// Decodes the string table from two packed, length-prefixed strings
	static {
		final String[] t = new String[14];
		int idx = 0;
		String enc = "";
		int encLen = enc.length();
		char key = (char) 5;
		int i = -1;
		int xor = 70;
		boolean lastPart = false;
		while (true) {
			i++;
			final char[] chars = enc.substring(i, i + key).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 100;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (xor ^ mask));
				pos++;
			} while (pos < chars.length);
			t[idx++] = new String(chars).intern();
			if ((i += key) < encLen) {
				key = enc.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			enc = "";
			encLen = enc.length();
			key = (char) 24;
			i = -1;
			xor = 34;
			lastPart = true;
		}
		texts = t;
	}

	private JComboBox<String> createModeCombo() {
		final int[] jj = FlowGuard.state();
		this.modeCombo = new JComboBox<String>();
		this.modeCombo.addItem(Messages.get(texts[3]));
		this.modeCombo.addItem(Messages.get(texts[4]));
		this.modeCombo.addItem(Messages.get(texts[13]));
		this.modeCombo.addItem(Messages.get(texts[12]));
		final String verString = Messages.get(texts[11]);
		int ver = 4;
		boolean skip = (jj != null);
		// The skip flag inserts an empty pass between additions, and before the first when the
		// state array is non-null; ver advances only on additions, so exactly three formatted
		// entries, for 4, 5 and 6, follow the four fixed ones, seven in total.
		while (!skip || ver <= 6) {
			if (skip) {
				skip = false;
				continue;
			}
				this.modeCombo.addItem(String.format(texts[8], verString, ver));
				ver += 1;
				skip = true;
		}
		// Attached after the items are added, so filling the combo does not run the callback.
		this.modeCombo.addActionListener(e -> this.notifyChanged());
		return this.modeCombo;
	}

	/**
	 * Compares the widgets' current selections rather than the ModifierMask objects, so unsaved
	 * edits count; panels that are equal by Objects.equals return true at once.
	 */
	boolean isSameAs(@Nullable2 OptionsPanel other) {
		if (Objects.equals(this, other)) {
			return true;
		}
		if (this.modeCombo.getSelectedIndex() != other.modeCombo.getSelectedIndex()) {
			return false;
		}
		if (this.firstCheck.isSelected() != other.firstCheck.isSelected()) {
			return false;
		}
		if (this.secondCheck.isSelected() != other.secondCheck.isSelected()) {
			return false;
		}
		if (this.thirdCheck.isSelected() != other.thirdCheck.isSelected()) {
			return false;
		}
		if (this.fourthCheck.isSelected() != other.fourthCheck.isSelected()) {
			return false;
		}
		return true;
	}

	public void setHighlighted(boolean value) {
		// Unhighlighting uses the panel's own foreground, not whatever colour the label had
		// before.
		this.label.setForeground(value ? Color.RED : getForeground());
	}

}
