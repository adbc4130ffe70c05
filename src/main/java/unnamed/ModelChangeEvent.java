package unnamed;

import geometry.Matrix4d;

import java.util.List;

/**
 * A change of a model, told to its listeners: what changed, in which document and for which items, and, for a
 * change made in steps such as a drag, which step this is.
 */
public class ModelChangeEvent {

	/** The step of a change made in several steps; ABORT ends one that was given up. */
	public enum Phase {
		/**
		 * ABORT ends a stepped change that was given up, where END ends one that was completed.
		 */
		BEGIN,
		MIDDLE,
		END,
		ABORT
	}

	private final ChangeType type;
	private final Phase phase;
	private final Document3 document;
	private final Element3 node;
	private final List<BaseState> nodes;
	private final List<?> items;
	private final List<?> removedItems;
	private final Matrix4d matrix;

	/**
	 * @param node the item that changed, or {@code null} when several did
	 * @param nodes the points that changed
	 * @param items the items left after the change
	 * @param removedItems the items that the change removed
	 * @param matrix the new transform, or {@code null} when the change has none
	 */
	public ModelChangeEvent(ChangeType type, Phase phase, Document3 document, Element3 node, List<BaseState> nodes,
			List<?> items, List<?> removedItems, Matrix4d matrix) {
		// The lists are kept as given, not copied, so later changes to them show through the
		// event.
		this.type = type;
		this.phase = phase;
		this.document = document;
		this.node = node;
		this.nodes = nodes;
		this.items = items;
		this.removedItems = removedItems;
		this.matrix = matrix;
	}

	public ChangeType getType() {
		return type;
	}

	/**
	 * Same value as getType.
	 */
	public ChangeType getChangeType() {
		return type;
	}

	public Phase getPhase() {
		return phase;
	}

	public Document3 getDocument() {
		return document;
	}

	public Element3 getNode() {
		return node;
	}

	public List<BaseState> getNodes() {
		return nodes;
	}

	public List<?> getItems() {
		return items;
	}

	public List<?> getRemovedItems() {
		return removedItems;
	}

	/**
	 * False exactly when getMatrix returns null, meaning the change carries no transform.
	 */
	public boolean hasMatrix() {
		return matrix != null;
	}

	public Matrix4d getMatrix() {
		return matrix;
	}
}
