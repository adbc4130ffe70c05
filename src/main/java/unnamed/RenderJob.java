package unnamed;

import java.util.List;

/**
 * A job of a projection: the scene that it looks through, the objects that it projects, and the depth to which it
 * goes.
 */
public interface RenderJob {

	/** @return the scene of the job, which chooses the edges in view */
	EdgeFilter getScene();

	List<Object3D> getObjects();

	int getDepth();
}
