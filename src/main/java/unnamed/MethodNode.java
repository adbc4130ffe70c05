/*
 * Keeps a tree of nodes under one ViewModel, each node optionally wrapping a ModelObject. addItem
 * and addChild attach children and set their parent link, and findNode and removeItem locate and
 * detach them by reference. Attribute reads dispatch on the wrapped item's type, using keys built
 * once in the static block, and createMenu turns the subtree into a DocumentNode tree.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class MethodNode implements NodeLike 
{
	private ViewModel tree;
	private ModelObject item = null;
	
	private ArrayList<MethodNode> children = null;
	private MethodNode parent = null;
	
	/**
	 * Filled by the static block; indexes 0 to 5 choose the key passed to TreeNode2.get.
	 */
	private static final String[] strings;
	
	public ViewModel getTree() { return tree; }
	
	// binds or returns null
	@Exported
	public Object getAttribute(String path) 
	{
		if (item == null) { return null; }
		if (item instanceof TreeNode2) 
		{
			// split("") breaks the path into one-character strings, so "ab" is passed as
			// {"a","b"}.
			return ((TreeNode2) item).get(strings[0], path.split(""));
		} else {
			return Binder.bind(path, item);
		} 
	}
	
	// returns string
	@Exported
	public Object getAttributeText(String path) 
	{
		final Object obj = getAttribute(path);
		
		if (obj == null) 
		{
			// A null attribute reads as an empty string here, unlike getAttribute, which returns
			// null.
			return new String("");
		} else {
			return obj.toString(); 
		} 
	}
	
	// returns attribute value by binding to this component
	@Exported
	public Object getChildAttribute(String path) 
	{
		if (item == null) { return null; }
		if (item instanceof TreeNode2) 
		{
			return ((TreeNode2) item).get(strings[3], path.split(""));
		} 
		// BaseState items are read through their own tree node with a different key; any other
		// item falls back to Binder.bind.
		if (item instanceof BaseState) 
		{
			return (((BaseState) item).getTreeNode()).get(strings[4], path.split(""));
		} 
		return Binder.bind(path, item);
	}
	
	@Exported
	public Object getChildAttributeText(String path) 
	{
		if (item == null) { return null; }
		if (item instanceof TreeNode2) 
		{
			return ((TreeNode2) item).get(strings[1], path.split(""));
		} 
		if (item instanceof BaseState) 
		{
			return ((BaseState) item).getTreeNode().get(strings[5], path.split(""));
		} 
		return Binder.bind(path, item);
	}
	
	/**
	 * A node whose list was never created, or is now empty, counts as a leaf.
	 */
	public boolean isLeaf() 
	{
		if (children == null) 
		{
			return true;
		} else if (children.size() > 0) 
		{
			return false;
		} else {
			return true;
		} 
	}
	
	public MethodNode getParent() 
	{
		return parent;
	}
	
	public ArrayList<MethodNode> getChildren() 
	{
		return children;
	}
	
	public void setItem(ModelObject item) 
	{
		this.item = item;
	}
	
	public void setParent(MethodNode node) 
	{
		this.parent = node;
	}
	
	public ModelObject getItem() 
	{
		return item;
	}
	
	public MethodNode(ViewModel tree) 
	{
		this.tree = tree;
	}
	
	public void addItem(ModelObject node) 
	{
		MethodNode newChild = new MethodNode(tree);
		newChild.setItem(node);
		
		addChild(newChild);
	}
	
	public void addChild(MethodNode node) 
	{
		// The list is created only when the first child arrives, so children stays null on
		// untouched leaves.
		if (children == null) 
		{
			children = new ArrayList<MethodNode>();
		} 	
		children.add(node);
		node.setParent(this);
	}
	
	public MethodNode findNode(ModelObject item) 
	{
		if (children == null) { return null; }
		
		// All direct children are checked before any recursion, so a shallower match wins;
		// matching is by reference, and this node's own item is never compared.
		for (MethodNode child : children) 
		{
			if (child.getItem() == item) 
			{
				return child;
			} 	
		} 	
		
		for (final MethodNode child : children) 
		{
			final MethodNode found = child.findNode(item);
			if (found != null) 
			{
				return found;
			} 
		} 	
		return null;
	}
	
	public void removeItem(ModelObject item) 
	{
		if (children == null) { return; }
		
		final MethodNode node = findNode(item);
		
		if (node != null) 
		{
			final MethodNode parent = node.getParent();
			
			if (parent != null) 
			{
				if (parent.getChildren() != null) 
				{
					// The node is removed from its own parent, which may sit several levels below
					// this one, and its subtree goes with it.
					parent.getChildren().remove(node);
				} 	
			} 	
		} 	
	}
	
	@Override
	public 
	DocumentNode
	createMenu(boolean traverse) 
	{
		DocumentNode v = new DocumentNode();
		
		FlavorTransferable dn = new FlavorTransferable(this);
		v.setData(dn);
		
		if (children != null) 
		{
			// Children are built with traverse false, so countAll runs only on the top node.
			for (final NodeLike node : children) 
			{
				try 
				{
					// A child that throws is logged and skipped, and its siblings are still added.
					final DocumentNode child = node.createMenu(false);
					v.addChild(child);
				} 	
				catch (Exception e) 
				{
					// log 
					Log.logger.error(strings[2]);
					Log.logger.error(Log.describe(e));
				} 	
			} 	
		} 	
		
		if (traverse) 
		{
			v.countAll();
		} 	
		
		return v;
	}
	
	/**
	 * Each segment of data is XORed char by char with key ^ mask, the mask cycling through seven
	 * values by index. A segment's length is the char just before it, the first coming from chunk.
	 * When the data runs out, a second pass with its own key and length runs, then the loop stops.
	 */
	static 
	{
		// decode the lookup keys
		String[] keys = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = '\f';
		int offset = -1;
		int key = 96;
		boolean second = false;
		while (true) 
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunk).toCharArray();
			int index = 0;
			do 
			{
				int mask;
				switch (index % 7) 
				{
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 84;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} 
			while (index < chars.length);
			keys[count++] = new String(chars).intern();
			if ((offset += chunk) < length) 
			{
				chunk = data.charAt(offset);
				continue;
			}
			if (second) 
			{
				break;
			}
			data = "";
			length = data.length();
			chunk = '\u0016';
			offset = -1;
			key = 61;
			second = true;
		}
		strings = keys;
	}
}
