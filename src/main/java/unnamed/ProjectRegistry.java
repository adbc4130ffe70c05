package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared lists of a projection: the samples it takes, and the objects it projects where it doesn't take them
 * from the scene.
 */
public class ProjectRegistry {
	/**
	 * Made once, when the class is loaded.
	 */
	private static final ProjectRegistry INSTANCE = new ProjectRegistry();

	/**
	 * Copy-on-write lists can be read while other threads add to them. An iteration sees the list
	 * as it was when the iteration began.
	 */
	private final List<Object> samples = new CopyOnWriteArrayList<>();
	private final List<Object3D> objects = new CopyOnWriteArrayList<>();

	/** @return the shared registry */
	public static ProjectRegistry q() {
		return INSTANCE;
	}

	/** @return the samples of the projection */
	public List<Object> l() {
		return samples;
	}

	/** @return the objects of the projection */
	public List<Object3D> o() {
		return objects;
	}
}
