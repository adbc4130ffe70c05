package unnamed;

/** An element of a timeline chart that the mouse can point at; its description is shown as a tooltip. */
public interface ChartElement {

	/**
	 * The text shown as the tooltip while the mouse points at the element.
	 */
	String describe();

	String getKind();

	/** Visits the element's leaves with a diagram; @return false to stop the visit */
	boolean visit(Element3 diagram);
}
