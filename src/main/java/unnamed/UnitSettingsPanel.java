package unnamed;

import annotations.Nullable2;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;

/**
 * A preferences panel for unit-related settings: the application {@link Locale}
 * and per-{@link UnitKind} display formats.
 */
public class UnitSettingsPanel extends JPanel {
	private static final String title;

	private static final LayoutBuilder layout;

	/**
	 * Spinner options for each unit format.
	 */
	private static final String[] unitLabels;

	/**
	 * Spinner options for the default format.
	 */
	private static final String[] unitSuffixes;

	/**
	 * Cell renderer for the unit options.
	 */
	private static final ListCellRenderer<Quantity.Unit> renderer;

	/** Decoded string constants */
	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0017';
		int offset = -1;
		int keyBase = 87;
		boolean secondPart = false;
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			// each character is xor-ed with the key base and a key cycling over seven values
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < dataLength) {
				// the following segment starts with its length
				segmentLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second block and its key
			data = "";
			dataLength = "".length();
			segmentLength = '%';
			offset = -1;
			keyBase = 101;
			secondPart = true;
		}
		strings = decoded;
		title = strings[7];
		layout = new LayoutBuilder().withHeader(strings[2]).withFooter(strings[9]);
		unitLabels = new String[]{strings[7], "", "", "", "", "", "", "", "", "", "", strings[6]};
		unitSuffixes = new String[]{"", "", "", "", "", "", "", "", "", "", strings[3]};
		renderer = new UnitValueRenderer();
	}

	/**
	 * Panel with a {@link Locale} selection and one section per {@link UnitKind}.
	 *
	 * Each {@link LengthFormat} of a kind becomes a labeled combo box and spinner.
	 */
	public UnitSettingsPanel() {
		Guard[] guards = Measure2.getAll();
		final JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Messages.getMessage(strings[0])));
		pane.setLayout(new LayoutBuilder().withHeader(strings[10]).withFooter(strings[8]).build());
		pane.add(createLocalePanel());
		final UnitKind[] kinds = new UnitKind[]{UnitKind.LENGTH, UnitKind.ANGLE, UnitKind.SURFACE, UnitKind.VOLUME};
		final LayoutBuilder builder = new LayoutBuilder().withHeader(strings[13]).withFooter(strings[12]);
		if (guards == null) {
			Guard.setCurrent(new Guard[4]);
		}
		for (final UnitKind kind : kinds) {
			addUnitSection(pane, kind, builder);
		}
		add(pane);
	}

		public final JPanel createLocalePanel() {
			final JPanel message = new JPanel();
			message.setLayout(layout.build());

			message.add(new JLabel(Messages.getMessage(strings[4])));
			message.add(createLocaleCombo());
			message.add(new JLabel(Messages.getMessage(strings[1])));
			message.add(createValueSpinner(unitSuffixes, null));

			return message;
		}

		/**
		 * Creates a disabled combo box listing the available locales, with the
		 * current one selected.
		 *
		 * @return the combo box
		 */
		public JComboBox<Locale> createLocaleCombo() {
			final JComboBox<Locale> combo = new JComboBox<>();
			final Locale[] options = Locale.getAvailableLocales();
			combo.setModel(new DefaultComboBoxModel<>(options));
			combo.setSelectedItem(Formats.getLocale());
			combo.setEnabled(false);

			return combo;
		}

		/**
		 * Adds a panel section containing one combo per {@link LengthFormat} for the
		 * specified {@link UnitKind}.
		 *
		 * <p>Each combo is bound to the corresponding {@link LengthFormat} so changes
		 * are passed on when the user selects a different unit.</p>
		 *
		 * @param parent   parent panel to append to.
		 * @param kind     unit kind to render.
		 * @param builder  layout builder used to arrange label/combo/spinner rows.
		 */
		private void addUnitSection(JPanel parent, UnitKind kind, LayoutBuilder builder) {
			Guard[] guards = Measure2.getAll();
			final @SuppressWarnings( { "rawtypes" }) var clazz = kind.getEnumClass();
			if (!clazz.isEnum()) {
				return;
			}

			final JPanel pane = new JPanel();
			final String title = Messages.getMessage(strings[5] + kind.name());
			pane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
			pane.setLayout(builder.build());

			@SuppressWarnings("unchecked")
			final Quantity.Unit[] units = (Quantity.Unit[]) clazz.getEnumConstants();
			Iterator<LengthFormat> iter = kind.getFormats().iterator();
			// without guards the first format is taken without checking
			boolean skipCheck = guards == null;
			while (skipCheck || iter.hasNext()) {
				skipCheck = false;
				final LengthFormat format = iter.next();
				pane.add(new JLabel(format.getLabel()));
				final JComboBox<Quantity.Unit> combo = new JComboBox<>(units);
				combo.setRenderer(renderer);
				combo.setSelectedItem(format.getSelected());
				combo.addActionListener(e -> format.setSelected(units[combo.getSelectedIndex()], true));
				pane.add(combo);
				pane.add(createValueSpinner(unitLabels, format));
				parent.add(pane);
			}
		}

		/**
		 * Creates a spinner over the given options, bound to a unit format.
		 *
		 * The option strings[11] is stored as {@code null}.
		 *
		 * @param labels options to show in the spinner.
		 * @param format  optional specific format to configure (may be {@code null}).
		 * @return the configured spinner.
		 */
		private static JSpinner createValueSpinner(String[] labels, @Nullable2 LengthFormat format) {
			final SpinnerListModel spinnerModel = new SpinnerListModel(labels);
			spinnerModel.setValue(Formats.selectValue(Formats.formatValue(format), format != null));
			spinnerModel.addChangeListener(changeEvent -> {
				final String value = (String) spinnerModel.getValue();
				final Integer decimals = strings[11].equals(value) ? null : Integer.valueOf(value);
				Formats.storeValue(format, decimals);
			});
			return new JSpinner(spinnerModel);
		}
}
