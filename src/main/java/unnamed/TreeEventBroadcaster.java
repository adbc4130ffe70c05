/*
 * Receives GameListener model events, keeps a TreeNode4 tree with one child per DataSource2, and
 * relays many of the events to registered TreeEventListeners. Each relay reads a Session from the
 * incoming event, builds a new TreeEvent that carries this broadcaster and that Session under keys
 * from lookupNames, copies at most one more value, and calls one listener method on every
 * listener. Several events map to the same listener method: reload, node added, edited, moved and
 * structure changes all call nodeMoved. The constructor and onReload rebuild the tree, while
 * onNodeRemoved and onNodeRelocated change the root's children before relaying. Events with no
 * listeners registered still change the tree but build no TreeEvent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeEventBroadcaster implements GameListener {
	/**
	 * Created with the broadcaster and exposed through getRegistry.
	 */
	private Settings settings = new Settings();


	public Settings getRegistry() {
		return settings;
	}

	/**
	 * Set only by the constructor in this class.
	 */
	protected AppContext2 model;

	public AppContext2 getModel() {
		return model;
	}

	/**
	 * Listeners are stored under the TreeEventListener.class key, which every add, remove and
	 * lookup here uses.
	 */
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Set by the constructor; the event handlers use the Session carried by each event instead,
	 * through locals that shadow this field.
	 */
	protected Session context = null;
	/**
	 * Replaced by every buildTree call; the constructor's call makes it non-null before any
	 * handler can run.
	 */
	protected TreeNode4 rootNode=null;

	public Session getContext() {
		return context;
	}

	@Override
	public void onReload(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
	    // The list under lookupNames[0] replaces the whole tree; a null list leaves a root without
	    // children.
	    List<DataSource2> list=(ArrayList<DataSource2>)event.get(lookupNames[0]); 
		buildTree(list);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeMoved(event2);
			}
		}
	}



	@Override
	public void onNodeAdded(ModelEvent event) {
		// Only relays; the tree is not changed for this event.
		final Session context= (Session) event.get(lookupNames[4]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeMoved(event2);
			}
		}
	}
	/**
	 * Fills twelve keys from two packed texts: the first is read with mask 53 and a first chunk
	 * length of 9, the second with mask 58 and a first chunk length of 10.
	 */
	private static final String[] lookupNames;static{
		// the keys are stored XOR-encoded in two sets of length-prefixed chunks
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\t';
		int pos = -1;
		int mask = 53;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int keyPart;
				switch (j % 7) {
				case 0:
					keyPart = 96;
					break;
				case 1:
					keyPart = 2;
					break;
				case 2:
					keyPart = 56;
					break;
				case 3:
					keyPart = 49;
					break;
				case 4:
					keyPart = 53;
					break;
				case 5:
					keyPart = 106;
					break;
				default:
					keyPart = 121;
					break;
				}
				// Because the mask changes between the two texts, the same seven-entry key table
				// produces different keys for each text.
				chars[j] = (char) (chars[j] ^ (mask ^ keyPart));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// While characters remain, the one after the chunk is the next chunk's length.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Finishing the second text ends the loop; finishing the first switches to the second.
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\n';
			pos = -1;
			mask = 58;
			secondPart = true;
		}
		lookupNames = decoded;
	};


	@Override
	public void onNodeEdited(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			// The value under lookupNames[11] is forwarded under a different key, lookupNames[3].
			event2.put(lookupNames[3],event.get(lookupNames[11]));
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeMoved(event2);
			}
		}
	}

	@Override
	public void onNodeMoved(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			// The value under lookupNames[10] is forwarded under lookupNames[6].
			event2.put(lookupNames[6],event.get(lookupNames[10]));
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeMoved(event2);
			}
		}
	}

	@Override
	public void onNodeLoaded(ModelEvent event) {

	}

	@Override
	public void onNodeSaved(ModelEvent event) {

	}

	@Override
	public void onNodeValidated(ModelEvent event) {

	}

	@Override
	public void onNodeSelected(ModelEvent event) {

	}

	@Override
	public void onNodeRemoved(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		DataSource2 baseModel=(DataSource2)event.get(lookupNames[9]);
		// An event without a model is ignored: the tree is unchanged and no listener is told.
		if (baseModel == null)
			return;
		// The model becomes a new child of the root, and listeners then hear nodeAdded.
		rootNode.addChild(baseModel);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			event2.put(lookupNames[9],event.get(lookupNames[9]));
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeAdded(event2);
			}
		}
	}

	@Override
	public void onNodeRelocated(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		DataSource2 baseModel=(DataSource2)event.get(lookupNames[9]);
		if (baseModel == null)
			return;
		// The model is taken off the root and added again before listeners hear nodeEdited.
		rootNode.removeChild(baseModel);
		rootNode.addChild(baseModel);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			event2.put(lookupNames[9],event.get(lookupNames[9]));
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeEdited(event2);
			}
		}
	}


	@Override
	public void onNodeUpdated(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			// Forwards the model under the same key it arrived with.
			event2.put(lookupNames[9],event.get(lookupNames[9]));
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodesReloaded(event2);
			}
		}
	}

	@Override
	public void onNodeExpanded(ModelEvent event) {

	}

	@Override
	public void onNodeCollapsed(ModelEvent event) {

	}

	@Override
	public void onNodeFocused(ModelEvent event) {

	}


	@Override
	public void onNodeHidden(ModelEvent event) {

	}

	@Override
	public void onNodeShown(ModelEvent event) {

	}

	@Override
	public void onNodeLocked(ModelEvent event) {

	}

	@Override
	public void onNodeUnlocked(ModelEvent event) {

	}

	@Override
	public void onNodeChanged(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		// The model read under lookupNames[7] is forwarded under lookupNames[8].
		final DataSource2 baseModel=(DataSource2)event.get(lookupNames[7]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			event2.put(lookupNames[8],baseModel);
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodesReloaded(event2);
			}
		}
	}

	@Override
	public void onNodeAttached(ModelEvent event) {

	}

	@Override
	public void onNodeDetached(ModelEvent event) {

	}

	@Override
	public void onStructureChanged(ModelEvent event) {
		Session context= (Session) event.get(lookupNames[4]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[1],this);
			event2.put(lookupNames[4],context);
			for (TreeEventListener listener : this.getListeners()) {
				listener.nodeMoved(event2);
			}
		}
	}

	@Override
	public void onContextChanged(ModelEvent event) {
		// This handler reads the Session from lookupNames[5] and puts the broadcaster under
		// lookupNames[2], not the keys the other handlers use.
		Session context= (Session) event.get(lookupNames[5]);
		if ((this.getListeners() != null)
				&& this.getListeners().length > 0) {
			TreeEvent event2 = new TreeEvent();
			event2.put(lookupNames[2],this);
			event2.put(lookupNames[4],context);
			for (TreeEventListener listener : this.getListeners()) {
				listener.structureChanged(event2);
			}
		}
	}

	/**
	 * Builds a DocumentNode whose data is a FlavorTransferable made from null, then lets the root
	 * fill it when a root exists.
	 */
	public DocumentNode newDocument() {
		DocumentNode document = new DocumentNode();
		FlavorTransferable transferable = new FlavorTransferable(null);
		document.setData(transferable);
		if(rootNode!=null)
			rootNode.fillBranch(document);
		return document;
	}

	public TreeEventBroadcaster(final Session context, final AppContext2 baseModel,List<DataSource2>list) {
		super();
		this.context = context;
		this.model = baseModel;
		// Building the tree here guarantees rootNode is set for the handlers.
		buildTree(list);
	}

	public void addListener(TreeEventListener listener) {
		// Listeners are compared by identity, so the same object is registered only once.
		TreeEventListener[] al = listeners.getListeners(TreeEventListener.class);
		String[]sA=BaseItem.getStrings();
		// without flags the first entry is compared before the length is checked
		for (int i = 0; (sA == null && i == 0) || i < al.length; i++) {
			if (al[i] == listener)
				return;
		}
		listeners.add(TreeEventListener.class, listener);
	}

	public void removeListener(TreeEventListener listener) {
		listeners.remove(TreeEventListener.class, listener);
	}
	public TreeEventListener[] getListeners() {
		return listeners.getListeners(TreeEventListener.class);
	}

	/**
	 * Replaces the root node and adds one child node per given model.
	 * 
	 * @param list
	 *            the models to show, may be {@code null}
	 */
	@SuppressWarnings("hiding")
	public void buildTree(List<DataSource2> list) {
		String[]sA=BaseItem.getStrings();
		// A new root is made on every call, dropping all earlier children.
		rootNode = new TreeNode4(this);
		// The root itself has no source model.
		rootNode.setSource((DataSource2)null);
		if(list==null)
			return;
		Iterator<DataSource2> iterator = list.iterator();
		// without flags the first entry is read before hasNext is checked
		boolean skipCheck = sA == null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			DataSource2 model = iterator.next();
			// Each model gets its own child node, added in list order.
			TreeNode4 child = new TreeNode4(this);
			child.setSource(model);
			rootNode.addChildNode(child);
		}
	}




}
