package app.resource;

/**
 * The handle of an image bound to the renderer that loads it: the renderer decides whether it is loaded now.
 */
public class BaseHandle extends Handle {
	/**
	 * Only passes both to Handle; it adds no state of its own.
	 */
	public BaseHandle(Resource resource, Object renderer) {
		super(resource, renderer);
	}
}
