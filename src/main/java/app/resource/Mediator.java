package app.resource;

import java.io.IOException;

/**
 * Holder of resources (a directory, the application package, a zip file,
 * the memory) that makes the resource of an id within it.
 * @param <K>
 * 		Type of the ids within the mediator.
 */
public interface Mediator<K> {
	/**
	 * Mediator of the resources kept in memory, named by a string.
	 */
	Mediator<String> MEMORY = (ctx, name) -> new MemoryResource(ctx, name);

	/**
	 * Makes the resource of an id.
	 * @param ctx
	 * 		Context of the resource.
	 * @param id
	 * 		Identification of the data within this mediator.
	 * @return
	 * 		The resource.
	 * @throws IOException
	 * 		If the id does not name data of this mediator.
	 */
	Resource resolve(Context ctx, K id) throws IOException;
}
