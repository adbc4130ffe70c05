package unnamed;

/** The model of a dialog's tree: the document whose nodes it shows. */
public interface DialogModel {

	DocumentNode getRoot();

	static Guard[] getGuards() {
		// Delegates to Guard; the model holds no guards of its own.
		return Guard.getGuards();
	}
}
