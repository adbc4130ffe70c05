/*
 * Listener interface with five callbacks, each receiving an AttributeHolderB; extending
 * EventListener lets it be kept in a Swing EventListenerList.
 */
package unnamed;

import java.util.EventListener;

public abstract interface SelectionAware extends EventListener 
{
	public abstract void onStart(AttributeHolderB att);
	public abstract void onStop(AttributeHolderB att);
	public abstract void onSave(AttributeHolderB att);
	public abstract void onLoad(AttributeHolderB att);
	public abstract void onClose(AttributeHolderB att);
}
