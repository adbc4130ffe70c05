// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The settings of the mesher. */
public class ModelAlgo_BRepMesherParameters {
	/** How fine the mesh is. */
	public enum Granularity {
		Fine
	}

	private final Granularity granularity;

	public ModelAlgo_BRepMesherParameters(Granularity granularity) {
		this.granularity = granularity;
	}
}
