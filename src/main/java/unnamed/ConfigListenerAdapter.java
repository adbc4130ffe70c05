/*
 * Gives empty bodies for five callbacks so subclasses override only those they need.
 */
package unnamed;

/**
 * onSave has no body here, so concrete subclasses must still implement it.
 */
public abstract class ConfigListenerAdapter
	implements ConfigListener
{
	@Override
	public void onLoad(ConfigEvent evt)
	{
	}

	@Override
	public void onStart(ConfigEvent evt) {
	}

	@Override
	public void onStop(ConfigEvent evt) {
	}

	@Override
	public void onEnter(ConfigEvent evt) {
	}

	@Override
	public void onExit(ConfigEvent evt) {
	}
}
