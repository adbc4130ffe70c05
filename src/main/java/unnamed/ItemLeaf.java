package unnamed;

/**
 * A leaf of a plan that can be shown in the shapes of a diagram: a diagram's {@link ShapeMetadata} lists the leaves
 * that it shows.
 */
public interface ItemLeaf extends Grouping {

	String getName();

	boolean isSelected();

	boolean isExpandable();

	/** @return whether the leaf is shown in the given diagram */
	boolean visit(Element3 diagram);

	/**
	 * Records metadata of a diagram that lists this leaf; removeMetadata takes it back out.
	 */
	void addMetadata(ShapeMetadata metadata);

	void removeMetadata(ShapeMetadata metadata);

	/** Shows the leaf in the diagram and returns the metadata that lists it there. */
	ShapeMetadata enable(Element3 diagram, boolean refresh);

	/** Stops showing the leaf in the diagram. */
	void disable(Element3 diagram, boolean refresh);

	/**
	 * Drops the leaf's tie to the data source.
	 */
	void detachFrom(DataSource2 source);
}
