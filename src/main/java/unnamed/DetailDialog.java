package unnamed;

/**
 * The window of the details of a booking, opened from the table of a {@link ModuleSettingsPanel}.
 */
class DetailDialog extends EntryFrame {
	final MouseHandler2 owner;

	DetailDialog(MouseHandler2 owner, String title, MainWindow2 context, Application2 store) {
		// Passes null as the third argument. The store is set on the inherited field just after.
		super(title, context, null);
		this.owner = owner;
		// store belongs to EntryFrame and is assigned here, not through the constructor.
		this.store = store;
	}
}
