package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The node list of a {@link NodeListView} made without nodes.
 */
final class EmptyNodeList implements NodeList
{
	EmptyNodeList(NodeListView view)
	{
	}

	@Override
	public Node item(int index)
	{
		// No index is valid, so every index gives null.
		return null;
	}

	@Override
	public int getLength()
	{
		return 0;
	}
}
