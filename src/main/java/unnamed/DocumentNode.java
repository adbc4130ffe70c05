package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node in a tree. It is composed of:
 * <OL>
 * <LI>an optional <code>FlavorTransferable</code> data item for this node
 * <LI>a list of <code>FlavorTransferable</code> items held at this node
 * <LI>a list of <code>DocumentNode</code> child nodes
 * </OL>
 */
public class DocumentNode
{
	private FlavorTransferable data = null;
	private List<DocumentNode> children = null;
	private List<FlavorTransferable> items = null;
	private int cachedCount = -1;

	public FlavorTransferable getData() { return data; }
	public List<FlavorTransferable> getItems() { return items; }
	public List<DocumentNode> getChildren() { return children; }

	/**
	 * Constructs a DocumentNode.
	 */
	public DocumentNode()
	{
		children = new CopyOnWriteArrayList<DocumentNode>();
		items = new CopyOnWriteArrayList<FlavorTransferable>();
	}

	/**
	 * Recursively clears this node.
	 */
	public void reset()
	{
		data = null;
		if (items != null)
		{
			items.clear();
		}
		if (children != null)
		{
			for (final DocumentNode child : children)
			{
				if (child == null) { continue; }
				child.reset();
			}
		}
	}

	/**
	 * Sets the data item for this node.
	 * @param data  the data item of this node
	 */
	public void setData(FlavorTransferable data)
	{
		this.data = data;
	}

	/**
	 * Convenience method for adding a <b>possibly-null</b> data item.
	 * Null items are ignored, rather than added to the item list.
	 * @param item  an optional data item
	 */
	public void addItem(FlavorTransferable item)
	{
		if (item != null)
		{
			items.add(item);
		}
	}

	/**
	 * Convenience method for removing a data item from this node, if it exists.
	 * @param item  the data item to remove
	 */
	public void removeItem(FlavorTransferable item)
	{
		if (items.contains(item))
		{
			items.remove(item);
		}
	}

	/** Clears the item list at this node. */
	public void clearItems() { items.clear(); }

	/** Clears the child list at this node. */
	public void clearChildren() { children.clear(); }

	/**
	 * Convenience method for adding a <b>possibly-null</b> child node.
	 * Null children are ignored, rather than added to the child list.
	 * @param child  an optional child
	 */
	public void addChild(DocumentNode child)
	{
		if (child != null)
		{
			children.add(child);
		}
	}

	public void addChildAt(int idx, DocumentNode child)
	{
		if (child != null)
		{
			children.add(idx, child);
		}
	}

	/**
	 * Convenience method for removing a child node from this node, if it exists.
	 * @param child  the child node to remove
	 */
	public void removeChild(DocumentNode child)
	{
		if (children.contains(child))
		{
			children.remove(child);
		}
	}

	/**
	 * Clones this DocumentNode, deeply copying its items and children.
	 * The data item itself is shared with the clone.
	 */
	@Override
	public DocumentNode clone()
	{
		DocumentNode node = new DocumentNode();
		
		node.setData(data);

		if (items != null)
		{
			for (final FlavorTransferable item : items)
			{
				if (item == null) { continue; }
				node.addItem(item.clone());
			}
		}

		if (children != null)
		{
			for (final DocumentNode child : children)
			{
				if (child == null) { continue; }
				node.addChild(child.clone());
			}
		}
		return node;
	}

	/**
	 * Locates and returns the immediate parent of the specified data item originator.
	 * @param source  the item originator whose source is being sought
	 * @return the node associated with the source originator; or
	 *         <code>null</code> if the originator was not found in the tree
	 */
	public DocumentNode findOwner(Object source)
	{
		for (final FlavorTransferable item : items)
		{
			if (item != null && item.getSource() == source)
			{
				return this;
			}
		}
		
		for (final DocumentNode child : children)
		{
			if (child == null) { continue; }
			if (child.getData() != null)
			{
				if (child.getData().getSource() == source)
				{
					return this;
				}
			}
			else
			{
				if (source == null)
				{
					return this;
				}
			}
			DocumentNode node = child.findOwner(source);
			if (node != null)
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Locates and returns the specified data item originator's node.
	 * @param source  the item originator whose source node is being sought
	 * @return the node associated with the desired originator; or
	 *         <code>null</code> if the originator was not found in the tree
	 */
	public DocumentNode findTarget(Object source)
	{
		if (getData() != null)
		{
			if (getData().getSource() == source)
			{
				return this;
			}
		}
		
		for (final FlavorTransferable item : items)
		{
			if (item != null && item.getSource() == source)
			{
				return this;
			}
		}
		
		for (final DocumentNode child : children)
		{
			if (child != null && child.getData() != null)
			{
				if (child.getData().getSource() == source)
				{
					return child;
				}
				final DocumentNode node = child.findTarget(source);
				if (node != null)
				{
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Recursively wraps this node's data item, its items and its children
	 * in <code>TreeNodeWrapper</code>s built with the given path.
	 * @param path  the path passed to every wrapper
	 * @return a <code>TreeNodeWrapper</code> with this node's descendants
	 */
	public TreeNodeWrapper collectMatches(String[] path)
	{
		TreeNodeWrapper node = new TreeNodeWrapper(getData(), path);
		
		for (final FlavorTransferable item : getItems())
		{
			node.add(new TreeNodeWrapper(item, path));
		}
		
		for (final DocumentNode child : getChildren())
		{
			TreeNodeWrapper subNode = child.collectMatches(path);
			if (subNode != null)
			{
				node.add(subNode);
			}
		}
		return node;
	}

	/**
	 * Computes the total number of descendent nodes (recursively)
	 * and items at this node.  The result is computed on each call and cached.
	 * @return the total number of nodes and items in the subtree
	 */
	synchronized public int countAll()
	{
		int result;
		
		result = (items != null ? items.size() : 0) +
		         (children != null ? children.size() : 0);
		
		for (final DocumentNode child : children)
		{
			if (child != null)
			{
				result += child.countAll();
			}
		}
		cachedCount = result;
		
		return result;
	}

	public int getCachedCount() { return cachedCount; }

	/**
	 * Recursively produces a detailed listing of this node and its children.
	 * @param queue    the buffer receiving the dump output
	 * @param flavors  if <code>true</code>, the items of each node will be included
	 * @param sink     the indentation, in spaces
	 */
	public void dump(List<String> queue, boolean flavors, int sink)
	{
		String blanks = "";
		for (int i = 0; i < sink; i++)
		{
			blanks += " ";
		}
		if (data == null)
		{
			queue.add(blanks + strings[0]);
			return;
		}
		String text;
		try { text = data.getData(strings[2]).toString(); }
		catch (Exception e) { text = strings[3]; }
		queue.add(blanks + text);
		// items are listed three spaces deeper than their node
		for (int j = 0; j < 3; j++) { blanks += " "; }
		
		if (flavors && !CollectionUtil.isEmpty(items))
		{
			for (final FlavorTransferable item : items)
			{
				if (item == null) { continue; }
				String name;
				try { name = item.getData(strings[1]).toString(); }
				catch (Exception e) { name = strings[4]; }
				queue.add(blanks + strings[5] + name);
			}
		}
		if (!CollectionUtil.isEmpty(children))
		{
			for (final DocumentNode child : children)
			{
				if (child == null) { continue; }
				child.dump(queue, flavors, sink + 3);
			}
		}
	}

	private static final String[] strings;

	static
	{
		// Decodes the string table from two packed blocks of length-prefixed segments
		String[] table = new String[6];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char segmentLength = '\f';
		int index = -1;
		while (true)
		{
			index++;
			table[count++] = decode(packed.substring(index, index + segmentLength), 67);
			if ((index += segmentLength) >= length) { break; }
			segmentLength = packed.charAt(index);
		}
		packed = "";
		length = packed.length();
		segmentLength = '\u0016';
		index = -1;
		while (true)
		{
			index++;
			table[count++] = decode(packed.substring(index, index + segmentLength), 8);
			if ((index += segmentLength) >= length) { break; }
			segmentLength = packed.charAt(index);
		}
		strings = table;
	}

	private static String decode(String segment, int xorKey)
	{
		char[] chars = segment.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 104; break;
				case 1: mask = 34; break;
				case 2: mask = 59; break;
				case 3: mask = 58; break;
				case 4: mask = 108; break;
				case 5: mask = 125; break;
				default: mask = 12; break;
			}
			chars[i] ^= xorKey ^ mask;
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
