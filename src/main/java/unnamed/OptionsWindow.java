package unnamed;

import javax.swing.JCheckBox;

/**
 * The window of the six options of a booking of a {@link ModuleSettingsPanel}, one check box each.
 */
class OptionsWindow extends EntryFrame {
	final ModuleSettingsPanel owner;
	private final boolean[] options;

	/**
	 * @param options the options, in the order of the fields of {@link BookingFields}: resource, links, assignments,
	 *            reapply, auto patch and direct slot
	 */
	OptionsWindow(ModuleSettingsPanel owner, String title, MainWindow2 context, Item5 task, boolean... options) {
		super(title, context, task);
		this.owner = owner;
		this.options = options;
	}

	/** Shows each option as a check box, numbered in the order of the fields, set as the booking has it. */
	@Override
	protected void buildOptions() {
		for (int i = 0; i < options.length; i++) {
			// Numbered from 1, resource, to 6, direct slot.
			JCheckBox box = new JCheckBox(String.valueOf(i + 1), options[i]);
			// The boxes only show the booking; they can't be changed here.
			box.setEnabled(false);
			// One grid row per option, in order.
			optionsPanel.add(box, "cell 0 " + i);
		}
	}
}
