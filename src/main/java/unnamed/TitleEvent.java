package unnamed;

import java.util.EventObject;

/**
 * The activation of a {@link GradientDockTitle} changed.
 */
public class TitleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TitleEvent(GradientDockTitle title) {
		super(title);
	}

	public GradientDockTitle getTitle() {
		// The constructor takes only a GradientDockTitle as source, so this cast holds.
		return (GradientDockTitle) getSource();
	}
}
