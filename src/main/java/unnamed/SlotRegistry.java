package unnamed;

import java.util.Set;

/**
 * The detail slots of the scene's nodes: slot i holds the nodes that are drawn at detail level i.
 * The group nodes fill them as they rate their subtrees; a refresh empties them for a new rating.
 */
public class SlotRegistry {

	/**
	 * Static, so every registry shares one slot per detail level, up to MAX_CAPACITY.
	 */
	@SuppressWarnings("unchecked")
	private static final Set<Element3>[] slots = new Set[LegacyGroupNode.MAX_CAPACITY];

	private final Appearance2 appearance;

	private final ProgressTracker progress;

	public SlotRegistry(Appearance2 appearance, ProgressTracker progress) {
		this.appearance = appearance;
		this.progress = progress;
	}

	/** The slots, shared by the scene's nodes; a slot not used yet is null. */
	public static Set<Element3>[] getSlots() {
		return slots;
	}

	/** Empties the slots, so that the nodes are rated again, tells the progress observers and redraws. */
	public void refresh() {
		// Slots are emptied, not replaced, under the array's lock, so references held elsewhere
		// stay valid.
		synchronized (slots) {
			for (Set<Element3> slot : slots) {
				if (slot != null)
					slot.clear();
			}
		}
		// The observers are told only once every slot is empty.
		progress.notifyChanged();
		appearance.repaint();
	}
}
