package unnamed;

import java.util.Collection;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix3d;

/**
 * The root of the scene of a point-of-view panel: the node that its content is added to and
 * removed from while the scene is live.
 */
public class SceneRoot extends BranchGroup {

	public SceneRoot() {
		// Capabilities must be set before the group goes live; without them its children could not
		// be read, replaced or added while it is shown.
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
	}

	/** Shows {@code objects} in place of what this showed, turned by {@code rotation} (null: as they are). */
	public void setObjects(Collection<BranchGroup> objects, Matrix3d rotation) {
		removeAllChildren();
		TransformGroup turn = new TransformGroup();
		if (rotation != null) {
			Transform3D transform = new Transform3D();
			transform.setRotation(rotation);
			turn.setTransform(transform);
		}
		for (BranchGroup object : objects) {
			// Each object must have no parent yet, or Java 3D refuses to add it.
			turn.addChild(object);
		}
		BranchGroup holder = new BranchGroup();
		// Detachable, so that removeAllChildren can take the holder off a live scene on the next
		// call.
		holder.setCapability(ALLOW_DETACH);
		holder.addChild(turn);
		addChild(holder);
	}
}
