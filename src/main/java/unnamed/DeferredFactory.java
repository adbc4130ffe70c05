/*
 * Wraps a Viewport supplier so callers create instances on demand; create calls the supplier on
 * each call and does not read the enabled or cacheable flags.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * Provides a means to lazy-instantiate or provide factories
 **/

public class DeferredFactory{
	private final Supplier<? extends Viewport> factory;
	public boolean enabled, cacheable;

	public DeferredFactory(Supplier<? extends Viewport> factory, boolean enabled, boolean cacheable){
		this.factory = factory;
		this.enabled = enabled;
		this.cacheable = cacheable;
	}

	public Viewport create(){
		return factory.get();
	}
}
