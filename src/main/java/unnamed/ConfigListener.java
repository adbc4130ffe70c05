/*
 * Declares six configuration callbacks, each handed a ConfigEvent wrapping the Attributes2
 * involved.
 */
package unnamed;

import java.util.EventListener;

public abstract interface ConfigListener extends EventListener
{
	/**
	 * No default bodies exist here, so implementors must define every handler.
	 */
	public abstract void onLoad(ConfigEvent event);

	public abstract void onSave(ConfigEvent event);

	public abstract void onStart(ConfigEvent event);

	public abstract void onStop(ConfigEvent event);

	public abstract void onEnter(ConfigEvent event);

	public abstract void onExit(ConfigEvent event);
}
