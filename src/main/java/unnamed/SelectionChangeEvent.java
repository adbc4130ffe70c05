/*
 * Change event that carries two ChangeSource values, first and second, together with its source
 * object.
 */
package unnamed;

import javax.swing.event.ChangeEvent;

public class SelectionChangeEvent extends ChangeEvent{
	private static final long serialVersionUID = 6335272121504158369L;
	public final ChangeSource first, second;
	public SelectionChangeEvent(Object source,ChangeSource fi, ChangeSource la) {
		super(source); first=fi; second=la;
	}
}
