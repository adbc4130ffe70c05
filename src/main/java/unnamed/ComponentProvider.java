package unnamed;

import java.awt.Component;

/**
 * A panel that shows a document in a view component.
 */
public interface ComponentProvider {

	/** The document shown, or null. */
	Defaults2 getDocument();

	/** The component that shows it, or null. */
	Component getView();
}
