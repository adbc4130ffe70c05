package unnamed;

import java.util.function.Consumer;

/**
 * The window of the extended controls of a {@link ModuleSettingsPanel}: its buttons hand the model of the task to
 * the panel's action.
 */
class TableOwner extends EntryFrame {
	final ModuleSettingsPanel owner;
	/**
	 * The panel's action, which the buttons hand the model of the task to.
	 */
	final Consumer action;

	TableOwner(ModuleSettingsPanel owner, String title, MainWindow2 context, Item5 task, Consumer action) {
		super(title, context, task);
		this.owner = owner;
		this.action = action;
	}
}
