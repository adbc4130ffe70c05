// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** Poly-lines, each a run of points. */
public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
	private final ModelData_Point[][] lines;

	public ModelData_PolyLineSet(ModelData_Point[]... lines) {
		this.lines = lines;
	}

	public static int GetTypeId() {
		return 12;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
		return (ModelData_PolyLineSet) set;
	}

	public int NumberOfPolyLines() {
		return lines.length;
	}

	public int NumberOfVertices(int line) {
		return lines[line].length;
	}

	public ModelData_Point Coordinate(int line, int vertex) {
		return lines[line][vertex];
	}
}
