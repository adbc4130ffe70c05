package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Applies a change of group colours to the nodes of a project's scene in the background, then has the
 * scene manager rebuild its views.
 */
class PovPanelTask extends SwingWorker<Void, Void> {

	private final SceneManager manager;

	private final ProjectScene scene;

	private final List<Element3> nodes;

	PovPanelTask(SceneManager manager, ProjectScene scene, Collection<Element3> nodes) {
		this.manager = manager;
		this.scene = scene;
		// The copy keeps later changes to the caller's collection out of the background loop.
		this.nodes = new ArrayList<>(nodes);
	}

	@Override
	protected Void doInBackground() {
		for (Element3 node : nodes)
			scene.applyChange(node, ChangeType.GROUP_COLOR_MODIFIED, false, UpdateMode.NOP);
		return null;
	}

	@Override
	protected void done() {
		// SwingWorker runs this on the event thread, after failure or cancellation as well.
		manager.markStale();
	}
}
