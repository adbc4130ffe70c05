// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** Meshes B-rep bodies. Meshing is the CAD kernel's work and is not rebuilt: the stand-in yields no polygons. */
public class ModelAlgo_BRepMesher {
	private final ModelAlgo_BRepMesherParameters parameters;

	public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
		this.parameters = parameters;
	}

	/** @return an empty list: no body is meshed */
	public ModelData_PolyShapeList Compute(ModelData_Body body) {
		return new ModelData_PolyShapeList();
	}
}
