// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.Arrays;
import java.util.List;

/** The vertex sets of a polygonal representation. */
public class ModelData_PolyShapeList {
	private final List<ModelData_PolyVertexSet> sets;

	public ModelData_PolyShapeList(ModelData_PolyVertexSet... sets) {
		this.sets = Arrays.asList(sets);
	}

	public long Size() {
		return sets.size();
	}

	public ModelData_PolyVertexSet Access(long i) {
		return sets.get((int) i);
	}
}
