/*
 * A tree node that wraps an ItemRecord and links to its parent. It is used to find items, resolve
 * expressions against its item and build DocumentNode menus. addChild creates the child list on
 * first use and sets the back link that removeNode later uses to detach a found node. The labels
 * table, filled by the class initializer, supplies the path key for resolve and the error message
 * for menu building.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class TreeNode6 implements NodeLike {
	private ItemRecord item;
	private TreeNode6 parent;
	
	private ArrayList<TreeNode6> childNodes;

	private final static String [] labels;

	// decodes the packed, obfuscated label table
	static {
		// Same chunk layout as the other tables: the first chunk has 12 chars ('\f'), and each
		// later chunk is preceded by a length char; two entries are stored.
		var packed = "";
		var result = new String[2];
		var count = 0;
		var length = packed.length();
		char size = '\f';
		var pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + size).toCharArray();
			for (var i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 60;
					break;
				}
				// Each char is XORed with 4 combined with a mask chosen by its index modulo 7
				// within the chunk.
				chars[i] = (char) (chars[i] ^ (4 ^ mask));
			}
			result[count++] = new String(chars).intern();
			if ((pos += size) >= length)
				break;
			size = packed.charAt(pos);
		}
		labels = result;
	}
	
	public ArrayList<TreeNode6> getChildNodes() {
		return childNodes;
	}

	public ItemRecord getItem() {
		return item;
	}

	public void setItem(ItemRecord item) {
		this.item = item;
	}

	public TreeNode6 getParent() {
		return parent;
	}

	public void setParent(TreeNode6 parent) {
		this.parent = parent;
	}

	public ItemRecord getItemValue() {
		return item;
	}

	public TreeNode6(ItemRecord item) {

		this.item = item;
		// The child list stays null until the first addChild, so null and empty both mean a leaf.
		childNodes = null;

		this.parent = null;
	}
	
	public void addChildItem(ItemRecord child) {
		var b = new TreeNode6(child);
		
		b.setItem(child);
		addChild(b);

	}

	public boolean isLeaf() {
		// this checks for null, but also for an empty list
		return (childNodes == null || childNodes.size() <= 0);
	}

	public void addChild(TreeNode6 child)
	{
		if(childNodes == null)
			childNodes = new ArrayList<TreeNode6>();
		
		childNodes.add(child);		
		child.setParent(this);
	}
	
	/**
	 * Compares items by identity, checking direct children before recursing; returns null when
	 * there are no children or no match.
	 */
	public TreeNode6 findNode(ItemRecord obj)
	{
		var version = ItemRecord.getCounter();
		if(childNodes == null) return null;
		
		for(var i: childNodes)
		{
			if(i.getItemValue() == obj) return i;
		}
		
		// a match deeper down yields the direct child containing it
		for(var i: childNodes)
		{
			var v = i.findNode(obj);
			if(v != null) return i;
		}
		
		return null;
	}
	
	public void removeNode(ItemRecord itemDef) 
	{
		if(childNodes == null) return;
		
		// For children added through addChild, the found node's parent is this node, so its whole
		// subtree, including the deeper match, is removed.
		TreeNode6 node = findNode(itemDef);
		
		if(node != null)
		{
			TreeNode6 parent = node.getParent();
			if(parent != null && parent.getChildNodes() != null)
				parent.getChildNodes().remove(node);
			
		}
		
	}

	@Exported
	public Object resolve(String expr)
	{
		// A null item resolves to null, which resolveString turns into an empty string.
		if(item == null) return null;
		
		// TreeNode2 items answer through lookupPath, with the first label as key and the
		// expression split into single characters; all other items go through Binder.bind.
		if(item instanceof TreeNode2)
		{
				var path = ((TreeNode2)item).lookupPath(labels[0], expr.split(""));
				return path;
		}
		else
			return Binder.bind(expr, item);			
	}
	
	@Exported
	public Object resolveString(String expr)
	{
		var v = resolve(expr);

		if(v == null)
			return new String("");

		return v.toString();
	}

	public NodeTree getTree() {
		return tree;

	}

	private NodeTree tree;

	@Override
	public DocumentNode createMenu(boolean defaultAction)  {
		var version = ItemRecord.getVersion();
		var me = new DocumentNode();
		me.setData(new FlavorTransferable(this));

		if (childNodes != null)
			for (var i : childNodes) {
				try {
					// When building one child's menu fails, the error is logged and that child is
					// left out, so its siblings still appear.
					me.addChild(i.createMenu(false));
				} catch (Exception e) {
					Log.logger.error(labels[1]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		// Children are built with false, so countAll runs only once, for the top-level call.
		if(defaultAction)
			me.countAll();
		return me;

	}
}
