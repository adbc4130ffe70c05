package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Holds the items of a plan, each with its menu builder, and the views that show them. */
public class PlanManager {
	private final List<ItemMenuBuilder> builders = new ArrayList<>();
	private final List<RefreshListener2> listeners = new ArrayList<>();

	public PlanManager(List<PlanItem> items) {
		for (PlanItem item : items) {
			// One builder per item, in the order of the items.
			builders.add(new ItemMenuBuilder(this, item));
		}
	}

	public void addListener(RefreshListener2 listener) {
		// A listener added twice is kept once; contains compares with equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** @return a document with a node for each item of the plan */
	public DocumentNode toTree() {
		DocumentNode root = new DocumentNode();
		// The root carries no builder; only its children do.
		root.setData(new FlavorTransferable(null));
		for (ItemMenuBuilder builder : builders) {
			DocumentNode child = new DocumentNode();
			child.setData(new FlavorTransferable(builder));
			root.addChild(child);
		}
		return root;
	}

	/** @return the builder of the item that stands for the given state, or {@code null} */
	public ItemMenuBuilder findByState(BaseState state) {
		return findByNode(state);
	}

	/** @return the builder of the item that stands for the given element, or {@code null} */
	public ItemMenuBuilder findByElement(Element3 element) {
		return findByNode(element);
	}

	private ItemMenuBuilder findByNode(Object node) {
		for (ItemMenuBuilder builder : builders) {
			// Compares by identity, not equals; the first builder whose item stands for the object
			// wins.
			if (builder.getItem() != null && builder.getItem().getNode() == node) {
				return builder;
			}
		}
		return null;
	}
}
