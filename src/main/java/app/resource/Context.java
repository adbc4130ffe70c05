package app.resource;

/**
 * The context that resources and cache entries are bound to: it makes the
 * resource of a locator. {@link #DEFAULT} is the application's.
 */
public abstract class Context {
	/**
	 * The application's context.
	 */
	public static final Environment DEFAULT = new Environment();

	/**
	 * @return
	 * 		Number of the worker threads that read resources: one a processor.
	 */
	public static int threadCount() {
		// Never below one, so a pool sized by it always has a worker.
		return Math.max(1, Runtime.getRuntime().availableProcessors());
	}

	/**
	 * Gets the resource of a locator, made once and then shared.
	 * @param locator
	 * 		Mediator of the resource and its id within it.
	 * @return
	 * 		The resource, or {@code null} if the mediator can't make it.
	 */
	public abstract Resource handleFor(Locator<?> locator);
}
