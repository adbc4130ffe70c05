package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The index of a project's records: its documents by id, the key plan that stands for it in the tree, and, where
 * made with one, the spatial tree ({@link TypedNode}) that the shapes of a scene are filed in. The size of the tree's
 * root box and the levels that shapes are filed at are settings.
 */
public class RecordIndex {
	/** The edge of the root box of the spatial tree, a cube round the origin, in metres; a setting. */
	public static float indexScale = 10000.0F;
	/** The shallowest level of the spatial tree that shapes are filed at; a setting. */
	public static int indexStart = 0;
	/** The deepest level of the spatial tree that shapes are filed at; a setting. */
	public static int indexEnd = 8;

	/**
	 * A concurrent map, so documents may be filed and looked up from several threads. One document
	 * per id; the last one added wins.
	 */
	private final Map<Long, Document2> documents = new ConcurrentHashMap<>();
	private final TypedNode root;
	private final KeyPlanNode keyPlanNode;

	/**
	 * @param withTree whether the index holds a spatial tree
	 * @param keyPlanNode the node of the key plan that stands for the index in the tree, or {@code null} for none
	 */
	public RecordIndex(boolean withTree, KeyPlanNode keyPlanNode) {
		this.keyPlanNode = keyPlanNode;
		// The scale setting is read here, so a later change reaches only indexes made afterwards.
		if (withTree) {
			// The root box is a cube from -half to half on each axis. With the default scale of
			// 10000 it runs from -5000 to 5000.
			double half = indexScale / 2.0;
			BoundingBox2 box = new BoundingBox2();
			box.includePoint(-half, -half, -half);
			box.includePoint(half, half, half);
			root = new TypedNode(box);
		} else {
			// Without a tree, getRoot returns null, and callers must allow for that.
			root = null;
		}
	}

	/** @return the root of the spatial tree, or {@code null} where the index has none */
	public TypedNode getRoot() {
		return root;
	}

	public KeyPlanNode getKeyPlanNode() {
		return keyPlanNode;
	}

	/** Files the document under its id, in place of any other. */
	public void add(long id, Document2 document) {
		documents.put(id, document);
	}

	/** @return the document of the id, or {@code null} where the index holds none */
	public Document2 findById(long id) {
		return documents.get(id);
	}
}
