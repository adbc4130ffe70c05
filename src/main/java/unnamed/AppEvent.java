package unnamed;

import java.util.EventObject;

/**
 * An application event about a document.
 */
public class AppEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null, unlike the source, which EventObject rejects with IllegalArgumentException.
	 */
	private final Object document;

	public AppEvent(Object source, Object document) {
		super(source);
		this.document = document;
	}

	/** The document the event is about. */
	public Object getDocument() {
		return document;
	}
}
