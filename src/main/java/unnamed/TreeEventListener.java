/*
 * Callbacks that TreeEventBroadcaster calls with AttributeHolderE events; extending EventListener
 * lets instances be kept in a Swing EventListenerList.
 */
package unnamed;

import java.util.EventListener;

public interface TreeEventListener extends EventListener {
	void nodeAdded(AttributeHolderE event);

	void nodesReloaded(AttributeHolderE event);

	void nodeRemoved(AttributeHolderE event);

	void nodeEdited(AttributeHolderE event);

	void nodeMoved(AttributeHolderE event);

	void structureChanged(AttributeHolderE event);

}
