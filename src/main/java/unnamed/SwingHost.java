package unnamed;

import java.awt.Component;

/**
 * A Swing view that listens to the changes of the selection of the model: by default it paints itself again.
 */
public interface SwingHost {
	default void onModelEvent(ModelEvent event) {
		// A host that isn't a Component does nothing by default.
		if (this instanceof Component) {
			((Component) this).repaint();
		}
	}
}
