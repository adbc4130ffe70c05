package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * The root of the scene of a point-of-view panel: the node that its content is added to and
 * removed from while the scene is live.
 */
public class SceneRoot extends BranchGroup {

	public SceneRoot() {
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
	}
}
