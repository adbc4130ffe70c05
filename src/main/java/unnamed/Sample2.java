package unnamed;

/**
 * The value that a sampler measured for a node of the scene, with its weight.
 */
public class Sample2 {
	public final Edge edge;
	public final double value;
	public final double weight;

	/**
	 * Scene2 passes a null edge for nodes that are not edges, and weight 1 or 0.
	 */
	public Sample2(Edge edge, double value, double weight) {
		this.edge = edge;
		this.value = value;
		this.weight = weight;
	}
}
