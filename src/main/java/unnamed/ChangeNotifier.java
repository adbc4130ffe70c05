/*
 * Passes each picked hit to registered observers through java.util.Observable, and keeps the
 * selection manager it was built with.
 */
package unnamed;

import java.util.Observable;

final class ChangeNotifier extends Observable
{
	final SelectionManager selectionManager;

	ChangeNotifier(SelectionManager selectionHandle)
	{
		this.selectionManager = selectionHandle;
	}

	void fire(final PickHit hitItem)
	{
		// Observable only notifies after being marked changed, so each fire reaches observers.
		setChanged();
		notifyObservers(hitItem);
	}

	/**
	 * @return true if any observer is registered
	 */
	public boolean hasObservers()
	{
		if (super.countObservers() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
