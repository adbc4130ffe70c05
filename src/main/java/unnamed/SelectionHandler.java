/*
 * Shows a draggable tree table of plan items built by PlanManager.toTree and ties it both ways to
 * the shared selection. The constructor registers the table with the manager, whose refresh events
 * clear the table's row selection. Choosing an item row selects that item's node in the
 * SelectionManager singleton with the busy flag raised. Model selection events are mapped back to
 * rows through the manager's lookups by state and by element.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class SelectionHandler extends DragTreeTable implements RefreshListener2, Toggleable, ActionListener, SwingHost
{

	private PlanManager controller = null;
	private boolean updating = false;

	@Override
	public void setBusy(boolean busy)
	{
		this.updating = busy;

	}

	@Override
	public boolean isBusy()
	{
		return updating;
	}

	public SelectionHandler(PlanManager controller, ColumnConfig colCfg, Attributes2 childAttr, boolean dndEnabled, int controlKey, Attributes2 menuAttr, Attributes2 titlePopup, List<Attributes2> viewActions, Attributes2 menuItemAttr)
	{
		super(colCfg, childAttr, dndEnabled, controlKey, menuAttr, titlePopup, viewActions, menuItemAttr);
		this.controller = controller;
		this.controller.addListener(this);
	}

	@Override
	protected DocumentNode buildRoot()
	{
		return controller.toTree();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		NodeLike node = getSingleSelected();

		// Rows of other types, and items without a node, leave the shared selection untouched;
		// unlike a plain clear, nothing is reset here.
		if (node instanceof ItemMenuBuilder)
		{
			ItemMenuBuilder sn = (ItemMenuBuilder) node;
			PlanItem po = sn.getItem();

			setBusy(true);
			if (po.getNode() != null) SelectionManager.getInstance().select(po.getNode());
			setBusy(false);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Actions reaching this listener are only logged at debug level.
		Log.logger.debug(_str[2]);
	}

	@Override
	public void onModelEvent(ModelEvent me)
	{
		ModelEventType t = me.getType();
		if (t == ModelEventType.SELECTION_CHANGED)
		{
			Collection<Element3> sels = me.getElements();
			Collection<BaseState> deselsState = me.getStates();
			// Rows found from state entries are added before rows found from elements, null
			// lookups are dropped, and a row matching both is added twice; with no matches
			// selectItems still receives an empty list.
			List<NodeLike> selStreamObjs = new ArrayList<NodeLike>();
			if (!CollectionUtil.isEmpty(deselsState)) for (BaseState userObject : deselsState)
			{
				ItemMenuBuilder d = controller.findByState(userObject);
				if (d != null) selStreamObjs.add(d);
			}
			if (!CollectionUtil.isEmpty(sels)) for (Element3 element : sels)
			{
				ItemMenuBuilder d = controller.findByElement(element);
				if (d != null) selStreamObjs.add(d);
			}
			selectItems(selStreamObjs, null);
		}

	}

	public String getTitle()
	{
		return Messages.getString(_str[1], new Object[0]);
	}

	public String getTooltip()
	{
		return Messages.getString(_str[0], new Object[0]);
	}

	private static final String[] _str;
	static
	{
		String[] strings = new String[4];
		// The second call starts at the index the first one returns, so together the two calls
		// fill the four slots in order.
		int count = unpack("", 27, 10, strings, 0);
		unpack("", 31, 81, strings, count);
		_str = strings;
	}

	/*
	 * Decodes the length-prefixed, XOR-masked chunks of a packed literal into
	 * target, starting at index; returns the next free index.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int index)
	{
		int[] mask = { 9, 122, 93, 38, 83, 14, 99 };
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// j counts within a chunk, so the mask cycle restarts with every chunk.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) return index;
			length = packed.charAt(pos);
			pos++;
		}
	}

	@Override
	public void onRefresh(EntryBatch prm)
	{
		// Any refresh from the manager clears the row selection by passing null.
		selectItem((NodeLike) null);
	}
}
