package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class NodeTree {
	public Settings getSettings() {
		return settings;
	}


	protected Application2 context;

	private Settings settings = new Settings();

	public Application2 getContext() {
		return context;
	}

	public ArrayList<TreeNode6> getChildren() {
		return children;
	}

	protected ArrayList<TreeNode6> children = null;
	protected ArrayList<ItemRecord> items = new ArrayList<ItemRecord>();

	public ArrayList<ItemRecord> getItems() {
		return items;
	}

	/**
	 * Builds a document node with one child node per tree node
	 */
	public DocumentNode toDocument() {
		var version = ItemRecord.getCounter();
		Log.logger.debug(tag);
		var root = new DocumentNode();
		root.setData(new FlavorTransferable(null));

		if (children != null)
			for (var i: children) {
				var v = new DocumentNode();
				root.addChild(v);
				v.setData(new FlavorTransferable(i));
			}

		return root;
	}

	public void setItems(List<ItemRecord> items) {
		var version = ItemRecord.getCounter();
		if (children != null)
			children.clear();

		this.items.clear();
		children = new ArrayList<TreeNode6>();

		if (items == null)
			return;

		for (var i: items) {
			var v = new TreeNode6(i);
			children.add(v);

			this.items.add(i);
		}
	}

	public NodeTree(Application2 context) {
		this.context = context;
	}

	private NodeTree parent;
	private Object value;
	private final ArrayList<NodeTree> nodes = new ArrayList<NodeTree>();

	/**
	 * A node of a tree of typed nodes, holding a value
	 */
	public NodeTree(NodeTree parent, Object value) {
		this.parent = parent;
		this.value = value;
	}

	public NodeTree getParent() {
		return parent;
	}

	public Object getValue() {
		return value;
	}

	public <V> V getValueAs(Class<V> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/**
	 * The type of the node's value, or UNDEFINED for a value that has none
	 */
	public NodeType getType() {
		return value instanceof NodeLocation ? ((NodeLocation) value).getType() : NodeType.UNDEFINED;
	}

	public void add(NodeLocation location) {
		nodes.add(new NodeTree(this, location));
	}

	public void forEach(Consumer<? super NodeTree> action) {
		nodes.forEach(action);
	}

	public void removeAll(NodeType type) {
		nodes.removeIf(n -> n.getType() == type);
	}

	public void clear() {
		nodes.clear();
	}

	/**
	 * Replaces the nodes below this one by copies of those below other
	 */
	public void copyFrom(NodeTree other) {
		clear();
		for (var n: other.nodes) {
			var copy = new NodeTree(this, n.value);
			copy.copyFrom(n);
			nodes.add(copy);
		}
	}

	/**
	 * The first node of the type below this one, among the direct children or depth first
	 */
	public NodeTree find(NodeType type, SearchMode mode) {
		for (var n: nodes) {
			var found = n.getType() == type ? n : mode == SearchMode.DFS ? n.find(type, mode) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public boolean contains(NodeType type, SearchMode mode) {
		return find(type, mode) != null;
	}

	/**
	 * The offset of the body of the first node of the type, or -1 if there is none
	 */
	public long getOffset(NodeType type) {
		var n = find(type, SearchMode.DFS);
		return n == null ? -1L : ((NodeLocation) n.value).getStart();
	}

	public NodeEntry getEntry(NodeType type) {
		var n = find(type, SearchMode.DFS);
		return n == null ? null : n.getValueAs(NodeEntry.class);
	}

	public long countNodes(NodeType type, boolean deep) {
		return countMatching(n -> n.getType() == type, deep);
	}

	/**
	 * Counts the direct children, or when deep all nodes below this one, that pass the test
	 */
	public long countMatching(Predicate<NodeTree> test, boolean deep) {
		long count = 0;
		for (var n: nodes)
			count += (test.test(n) ? 1 : 0) + (deep ? n.countMatching(test, true) : 0);
		return count;
	}


	public List<ItemRecord> findItems(FieldDecl type) {
		var snapshot = ItemRecord.getVersion();

		if(type == null) return null;

		var results = new ArrayList<ItemRecord>();
		for (var i = 0; i < items.size(); i++)
			{
			var item = items.get(i);
			if(item.getOwnerRecord() == type)
				results.add(item);
		}

		return results;

	}
	private final static String tag;

	// decodes the obfuscated log tag
	static {
		char[] chars = "".toCharArray();
		for (var i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 15;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 68;
				break;
			case 4:
				mask = 42;
				break;
			case 5:
				mask = 66;
				break;
			default:
				mask = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ (118 ^ mask));
		}
		tag = new String(chars).intern();
	}
}
