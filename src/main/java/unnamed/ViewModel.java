package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ViewModel implements GameListener
{
	private Settings registry = new Settings();
	
	public Settings getRegistry() 
	{
		return registry;
	}
	
	private final EventListenerList listeners = new EventListenerList();
	protected MethodNode rootNode = null;
	protected Application2 context;
	
	public Application2 getContext() 
	{
		return context;
	}
	
	protected Session owner = null;
	
	public Session getOwner() 
	{
		return owner;
	}
	
	public ViewModel(Session owner, Application2 context, List<ModelObject> nodes) 
	{
		this.owner = owner;
		String[] table = getStringTable();
		this.context = context;
		
		// populate initial nodes
		rebuildTree(nodes);
		
		if (table != null) 
		{
			Marker.setMarkers(new Marker[1]);
		}
	}
	
	public void addListener(SelectionAware listener) 
	{
		SelectionAware[] listeners = this.listeners.getListeners(SelectionAware.class);
		for (int index = 0; index < (listeners.length); index++) { if (listeners[index] == listener) { return; } } this.listeners.add(SelectionAware.class, listener); 
	}

	public void removeListener(SelectionAware listener) 
	{
		listeners.remove(SelectionAware.class, listener);
	}

	public SelectionAware[] getListeners() 
	{
		return listeners.getListeners(SelectionAware.class);
	}

	public DocumentNode exportTree() 
	{
		return rootNode.createMenu(true);
	}
	
	public void rebuildTree(List<ModelObject> objects) 
	{
		rootNode = new MethodNode(this) ;
		rootNode.setItem(null);
		
		if (objects != null) 
		{
			for (final ModelObject k : objects) 
			{
				MethodNode dd = new MethodNode(this);
				dd.setItem(k);
				
				rootNode.addChild(dd);
			} 	
		} 	
	}
	
	private static final String[] stringKeys;
	
	@Override
	public void onLoad(AttributeHolderA att) 
	{
		// get parameters
		final Session u = (Session) att.get(stringKeys[4]);
		
		@SuppressWarnings("unchecked") 
		final 
		ArrayList<ModelObject> nodes = (ArrayList<ModelObject>) att.get(stringKeys[5]);
		
		if (nodes == null) 
		{
			return;
		} 	
		
		// reset view
		rebuildTree(nodes);
		
		if (getListeners() != null && getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			
			// notify listeners
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onLoad(a1);
			}
		}
	}
	
	@Override
	public void onImport(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
		
		@SuppressWarnings("unchecked") 
		final 
		ArrayList<ModelObject> nodes = (ArrayList<ModelObject>) att.get(stringKeys[7]);
		
		if (nodes == null) 
		{
			return;
		} 	
		
		rebuildTree(nodes);
		
		if (getListeners() != null && getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[0], this);
			a1.put(stringKeys[4], u);
			
			// notify listeners
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onLoad(a1);
			}
		}
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onSave(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onReset(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[3]);
	}
	
	@Override
	public void onRefresh(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
		
		if (getListeners() != null && getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			
			// notify listeners
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onLoad(a1);
			}
		}
	}
	
	@Override
	public void onShutdown(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
		
		if (getListeners() != null && getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			
			// notify listeners
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onClose(a1);
			}
		}
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onItemSelected(AttributeHolderA att)
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onItemDeselected(AttributeHolderA att)
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onItemFocused(AttributeHolderA att)
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onFocusLost(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onItemHidden(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onItemShown(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onResize(AttributeHolderA att)
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onUpdate(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onDetach(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onAttach(AttributeHolderA att)
	{
		
	}
	
	@Override
	public void onInit(AttributeHolderA att) 
	{
		
	}
	
	@Override
	public void onItemAdded(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
		
		// add node to tree
		final ModelObject k = (ModelObject) att.get(stringKeys[2]);
		if (k == null) { return; }
		rootNode.addItem(k);
		
		// notify listeners
		if (this.getListeners() != null && this.getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			a1.put(stringKeys[6], att.get(stringKeys[6]));
			
			// notify handlers
			for (final SelectionAware listener : this.getListeners()) 
			{
				listener.onStart(a1);
			}
		}
	}
	
	@Override
	public void onItemUpdated(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);

		if (this.getListeners() != null && this.getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			a1.put(stringKeys[6], att.get(stringKeys[6]));
			
			// notify 
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onStop(a1);
			}
		}
	}
	
	@Override
	public void onItemRemoved(AttributeHolderA att) 
	{
		final Session u = (Session) att.get(stringKeys[4]);
		final ModelObject k = (ModelObject) att.get(stringKeys[6]); 
		
		if (k == null) { return; }
		
		rootNode.removeItem(k);

		if (this.getListeners() != null && getListeners().length > 0) 
		{
			final AttributeHolderB a1 = new AttributeHolderB();
			a1.put(stringKeys[1], this);
			a1.put(stringKeys[4], u);
			a1.put(stringKeys[6], att.get(stringKeys[6]));
			
			// notify listeners
			for (final SelectionAware listener : getListeners()) 
			{
				listener.onSave(a1);
			} 
		}
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onShow(AttributeHolderA att)
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onEnd(AttributeHolderA att) 
	{
		
	}
	
	@Override
	@SuppressWarnings("unused")
	public void onPause(AttributeHolderA att)
	{
		
	}
	
	private static String[] stringTable = null;
	
	public static void setStringTable(String[] strings) 
	{
		stringTable = strings;
	}
	
	public static String[] getStringTable() 
	{
		return stringTable;
	}
	
	static 
	{
		// decode the lookup keys
		String[] keys = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		setStringTable(null);
		char chunk = '\t';
		int offset = -1;
		int key = 32;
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
						mask = 121;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 111;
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
			chunk = '\u000f';
			offset = -1;
			key = 17;
			second = true;
		}
		stringKeys = keys;
	}
}
