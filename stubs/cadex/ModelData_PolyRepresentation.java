// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A polygonal (mesh) representation of a part. */
public class ModelData_PolyRepresentation {
	private final ModelData_PolyShapeList shapes;

	public ModelData_PolyRepresentation(ModelData_PolyShapeList shapes) {
		this.shapes = shapes;
	}

	public ModelData_PolyShapeList Get() {
		return shapes;
	}
}
