package unnamed;

import java.util.ArrayList;
import java.util.List;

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
