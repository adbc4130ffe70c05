/*
 * Callbacks for the start and stop of a process and for items being added, changed, removed or
 * updated.
 */
package unnamed;

import java.util.EventListener;

public interface ReportListener extends EventListener{

	void onStart(Base start);

	void onStop(Base stop);

	void onItemAdded(AttributeHolder added);

	void onItemChanged(OwnedHolder source);

	void onItemRemoved(AttributeHolder removed);

	void onItemUpdated(AttributeHolder updated);
}
