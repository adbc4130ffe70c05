package unnamed;

/** The header of a calendar view, as the element under the mouse: it tells the span that the view shows. */
public class RootHoverTarget implements ChartElement {
	private final CacheKeys view;

	public RootHoverTarget(CacheKeys view) {
		this.view = view;
	}

	@Override
	public String describe() {
		Viewport2 scale = view.getTimeScale();
		// A null title or subtitle shows as the text "null".
		return scale.title + " - " + scale.subtitle;
	}

	@Override
	public String getKind() {
		return view.getTimeScale().scale.name();
	}

	@Override
	public boolean visit(Element3 diagram) {
		// Every diagram is accepted.
		return true;
	}
}
