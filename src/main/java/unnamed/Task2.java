package unnamed;

import java.util.List;

/**
 * The {@code Task2} class represents a task that holds a scene, a list
 * of 3D objects and a depth. The
 * {@link ProjectionProcessor#processTask processTask()} method of
 * {@link ProjectionProcessor} accepts this argument.
 * 
 * @see ProjectionProcessor
 */
public class Task2 implements RenderJob {
	/** A sentinal value effectively shorthand for no depth. */
	public static final int NONE = 0;

	/** A sentinel value effectively shorthand for an irregular depth. */
	public static final int ALL = -1;

	/** A sentinel value effectively shorthand for skipping all depths. */
	public static final int SKIP = -2;

	private PatchBehavior scene;
	private List<Object3D> objects;
	private int depth;
	
	/**
	 * Creates a new task given an object of type {@link PatchBehavior}
	 * specifying a scene, a list of objects to project and a depth as
	 * a {@code int}.
	 * 
	 * @param scene the {@code PatchBehavior} or scene.
	 * @param objects	the list of objects contained in the scene.
	 * @param depth		the {@code int} depth.
	 */
	Task2(PatchBehavior scene, List<Object3D> objects, int depth) {
		this.scene = scene;
		this.objects = objects;
		this.depth = depth;
	}
	
	/**
	 * Returns a {@code PatchBehavior} or scene that is part of this task.
	 * 
	 * @return the {@code PatchBehavior} object.
	 */
	public PatchBehavior getScene() {
		return scene;
	}
	
	/**
	 * Returns the list of {@code Object3D}s of this {@code Task2}.
	 * 
	 * @return the list of {@code Object3D}s.
	 */
	public List<Object3D> getObjects() {
		return objects;
	}
	
	/**
	 * Returns the depth as {@code int} to be used in calculations.
	 * 
	 * @return the {@code int} depth.
	 */
	public int getDepth() {
		return depth;
	}
}
