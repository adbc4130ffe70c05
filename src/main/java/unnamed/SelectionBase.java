package unnamed;

/** What the mouse last did on a chart, and which of its items it hit. */
public abstract class SelectionBase {

	/** Forgets the last mouse event and its hits. */
	public abstract void reset();
}
