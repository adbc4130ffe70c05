package unnamed;

import java.util.EventListener;

public interface TreeEventListener extends EventListener {
	void nodeAdded(TreeEvent event);

	void nodesReloaded(TreeEvent event);

	void nodeRemoved(TreeEvent event);

	void nodeEdited(TreeEvent event);

	void nodeMoved(TreeEvent event);

	void structureChanged(TreeEvent event);

}
